/*
 * Exercises the cross-promotion helpers in AdAndroidUtils and AdAppStartUtils against the server
 * whose base URL is read from the system property senn.nima.api. One test pages through the list
 * of advertised apps. The other two raise download and start counters through the helpers, then
 * read the counter back with the private count helper. Because count itself raises the counter on
 * every call, each expected total includes the test's own reads as well as the helper calls.
 */
package senn.nima;

import static org.junit.Assert.*;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import senn.nima.component.AdAndroidUtils;
import senn.nima.component.AdAppStartUtils;
import senn.nima.entities.AppAdAndroidItem;
import senn.nima.entities.AppAdAndroidList;
import senn.nima.entities.AppAdAppStart;

/** The app's cross-promotion calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
	@Test
	public void adListPagesThroughTheApps() {
		// The no-argument call returns page 1, and that page holds all 4 apps of the total.
		AppAdAndroidList first = AdAndroidUtils.getAdAndroidList();
		assertEquals(1, first.page);
		assertEquals(4, first.total);
		assertEquals(4, first.rows.size());
		AppAdAndroidItem weather = first.rows.get(0);
		assertEquals(1, weather.id);
		assertEquals("晴雨天气", weather.title);
		assertEquals("com.example.weather", weather.packageName);
		assertTrue(weather.url.endsWith("/download/weather.apk"));

		// Page 2 with a page size of 3: four apps minus the three on page 1 leaves one row.
		AppAdAndroidList second = AdAndroidUtils.getAdAndroidList(2, 3);
		assertEquals(2, second.page);
		assertEquals(1, second.rows.size());
		assertEquals("com.example.sudoku", second.rows.get(0).packageName);
		assertEquals(0, AdAndroidUtils.getAdAndroidList(3).rows.size());
		// a request the server refuses gives null
		assertNull(AdAndroidUtils.getAdAndroidList(0));
	}

	@Test
	public void countersCountByIdAndByPackageName() throws IOException {
		// This read already adds one, so downloads is the counter's value after one increment.
		int downloads = count("/ad-android/increase-download-count?id=2");
		AdAndroidUtils.increaseDownloadCountById(2);
		AdAndroidUtils.increaseDownloadCountByPackageName("com.example.ledger");
		// Trace: the first read, +1 by id, +1 by package name, and +1 for this read gives
		// downloads + 3. That sum only holds if id 2 and com.example.ledger name the same app.
		assertEquals(downloads + 3, count("/ad-android/increase-download-count?package_name=com.example.ledger"));

		int starts = count("/ad-android/increase-start-count?id=3");
		AdAndroidUtils.increaseStartCountById(3);
		AdAndroidUtils.increaseStartCountByPackageName("com.example.words");
		// an unknown app is answered with an error and counts nothing
		AdAndroidUtils.increaseStartCountByPackageName("com.example.unknown");
		// The id call, the words package (the same app as id 3) and this read make +3; the unknown
		// package adds nothing.
		assertEquals(starts + 3, count("/ad-android/increase-start-count?id=3"));
		// the download and start counters are separate
		assertEquals(downloads + 4, count("/ad-android/increase-download-count?id=2"));
	}

	@Test
	public void appStartAdAndItsCounter() throws IOException {
		// The returned object carries a result flag plus the id and package name that the counter
		// calls below reuse.
		AppAdAppStart start = AdAppStartUtils.getAdAppStarInfo();
		assertTrue(start.result);
		assertEquals(1, start.id);
		assertEquals("com.example.weather", start.packageName);

		int starts = count("/ad-app-start/increase-start-count?id=1");
		AdAppStartUtils.increaseStartCountById(start.id);
		AdAppStartUtils.increaseStartCountByPackageName(start.packageName);
		// The first read, the two helper calls and this read give starts + 3.
		assertEquals(starts + 3, count("/ad-app-start/increase-start-count?package_name=com.example.weather"));
	}

	/** Raises the counter through plain HTTP and returns its new value, as the server answers it. */
	private static int count(String path) throws IOException {
		// The path is appended to the property's value. If the property is unset, string
		// concatenation yields "null/...", which URL rejects with a MalformedURLException, itself
		// an IOException.
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("senn.nima.api") + path).openConnection();
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole body as one token. The count field
			// holds the counter after this request.
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("count").getAsInt();
		}
	}
}

/*
 * Robolectric tests that drive the ad SDK through app screens and through the SDK's own activities
 * and views, against the ad server at DefaultConfig.HOST. Each test builds an activity or view and
 * lets loading run with Wait. It then checks intent extras, views found by numeric id, shadow
 * toasts and dialogs, and files in the download directory. Connectivity is shared state: wifi()
 * makes the active network Wi-Fi, which decides whether a download tap asks first or starts at
 * once. Downloads run in the background, so assertDownloaded polls the file instead of checking it
 * once.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotor.ubk.sdk.api.AdListener;
import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.ActiveReport;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.bean.AdSchedule;
import com.evnotor.ubk.sdk.core.bean.DownloadInfo;
import com.evnotor.ubk.sdk.core.db.DownloadStatusDb;
import com.evnotor.ubk.sdk.ui.AdDownActivity;
import com.evnotor.ubk.sdk.ui.AdScreenActivity;
import com.evnotor.ubk.sdk.ui.BannerAdView;
import com.evnotor.ubk.sdk.ui.BannerListItemView;
import com.evnotor.ubk.sdk.ui.BaseH5Activity;
import com.evnotor.ubk.sdk.ui.H5JsBridge;
import com.evnotor.ubk.sdk.ui.LBannerListItemView;
import com.evnotor.ubk.sdk.ui.NativeADView;
import com.evnotor.ubk.sdk.ui.SimpleListItemView;
import com.evnotor.ubk.sdk.util.StatStorage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The ad SDK's screens and views as the app joins them, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * MainActivity leads to a full-screen ad: ad 501, request type 5, tag 全屏, with image 10 and
	 * close button 11 but no view 12. Closing it only finishes it. After wifi(), a fresh copy
	 * built from the same intent downloads on an image tap, shows a toast with no prompt, and
	 * closes.
	 */
	@Test
	public void mainScreenShowsFullScreenAd_closeClosesIt_tapOnWifiDownloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.run(1500);
		// Reads the activity that MainActivity started, after the first wait gave the ad request
		// time to answer; the second wait is for its images.
		AdScreenActivity ad = Wait.next(main, AdScreenActivity.class);
		Wait.run(1000);
		AdInfo info = (AdInfo) ad.getIntent().getSerializableExtra("AdInfo");
		AdRequest req = ad.getIntent().getParcelableExtra("AdReq");
		assertEquals(501, info.getAdId());
		assertEquals(5, req.getType());
		assertEquals("全屏", req.getAdTag());
		assertNotNull(((ImageView) ad.findViewById(10)).getDrawable());
		// the close button gets its image once the banner image has come
		assertNotNull(((ImageView) ad.findViewById(11)).getDrawable());
		assertNull(ad.findViewById(12));

		ad.findViewById(11).performClick();
		assertTrue(ad.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		wifi();
		AdScreenActivity again = Robolectric.buildActivity(AdScreenActivity.class, ad.getIntent()).setup().get();
		Wait.run(500);
		again.findViewById(10).performClick();
		assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertDownloaded("weather.apk");
	}

	@Test
	public void halfScreenAdFromBookList_asksBeforeDownloadingOffWifi() {
		BookListActivity list = Robolectric.buildActivity(BookListActivity.class).setup().get();
		Wait.run(1500);
		AdScreenActivity ad = Wait.next(list, AdScreenActivity.class);
		Wait.run(1000);
		assertEquals(2, ((AdRequest) ad.getIntent().getParcelableExtra("AdReq")).getType());
		assertEquals(201, ((AdInfo) ad.getIntent().getSerializableExtra("AdInfo")).getAdId());
		ImageView bottom = (ImageView) ad.findViewById(12);
		assertNotNull(bottom.getDrawable());

		bottom.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Wi-Fi"));
		assertFalse(ad.isFinishing());
		// Gives any download started without the answer time to show up, so the missing file
		// proves the prompt is waited on.
		Wait.run(500);
		assertFalse(new File(DefaultConfig.getDownloadDir(), "ledger.apk").exists());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertDownloaded("ledger.apk");
		assertTrue(ad.isFinishing());

		// a tap beside a half-screen ad closes it
		AdScreenActivity again = Robolectric.buildActivity(AdScreenActivity.class, ad.getIntent()).setup().get();
		again.findViewById(9).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void adDownActivityDownloadsTheAdItIsGiven() throws IOException {
		List<AdInfo> ads = serverAds(4);
		// mode 0 downloads at once, even off Wi-Fi
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDownActivity.class)
				.putExtra("AdInfo", ads.get(2)).putExtra("type", "h5");
		AdDownActivity down = Robolectric.buildActivity(AdDownActivity.class, intent).setup().get();
		assertTrue(down.isFinishing());
		assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
		assertDownloaded("words.apk");

		// mode 1 off Wi-Fi asks first; the answer starts the download
		intent.putExtra("AdInfo", ads.get(0));
		down = Robolectric.buildActivity(AdDownActivity.class, intent).setup().get();
		assertFalse(down.isFinishing());
		// The intent is reused with the type extra still set; only the positive button's click
		// starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertDownloaded("weather.apk");
		assertTrue(down.isFinishing());

		// without an ad, or with neither request nor type, it just closes
		ShadowToast.reset();
		assertTrue(Robolectric.buildActivity(AdDownActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(AdDownActivity.class, new Intent().putExtra("AdInfo", ads.get(1)))
				.setup().get().isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A banner, a list item and a bare native view each load through loadAD. The listener counts
	 * must be exactly one, so a second load or click report fails the test.
	 */
	@Test
	public void nativeViewsLoadAdFromServerAndShowIt() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Listener bl = new Listener();
		BannerAdView banner = new BannerAdView(host);
		banner.setAdListener(bl);
		host.setContentView(banner);
		banner.loadAD();
		Wait.run(1500);
		assertEquals(1, bl.loaded);
		assertEquals(1, banner.getChildCount());
		ImageView image = (ImageView) banner.getChildAt(0);
		assertNotNull(image.getDrawable());
		// wifi() has not been called yet in this test, so the banner tap is counted and shows the
		// Wi-Fi prompt instead of downloading.
		image.performClick();
		assertEquals(1, bl.clicked);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Wi-Fi"));
		// inflated from a layout, it loads and shows its banner the same way
		BannerAdView inflated = new BannerAdView(host, Robolectric.buildAttributeSet().build());
		host.setContentView(inflated);
		inflated.loadAD();
		Wait.run(1500);
		assertNotNull(((ImageView) inflated.getChildAt(0)).getDrawable());

		Listener ll = new Listener();
		SimpleListItemView item = new SimpleListItemView(host, Robolectric.buildAttributeSet().build());
		// The list item fills children the caller provides, and setIDs names them. The checks
		// below show that 1 gets the icon, 2 and 3 get the two texts, and 4 gets the button.
		item.addView(withId(new ImageView(host), 1));
		item.addView(withId(new TextView(host), 2));
		item.addView(withId(new TextView(host), 3));
		Button button = withId(new Button(host), 4);
		item.addView(button);
		item.setIDs(1, 2, 3, 4);
		item.setAdListener(ll);
		host.setContentView(item);
		item.loadAD();
		Wait.run(1500);
		assertEquals(1, ll.loaded);
		assertEquals("晴雨天气", ((TextView) item.findViewById(2)).getText().toString());
		assertEquals("精准到小时的降雨提醒", ((TextView) item.findViewById(3)).getText().toString());
		assertNotNull(((ImageView) item.findViewById(1)).getDrawable());
		assertEquals("下 载", button.getText().toString());
		wifi();
		button.performClick();
		// On Wi-Fi the button tap downloads straight away and relabels the button from 下 载 to 下载中.
		assertEquals("下载中", button.getText().toString());
		assertDownloaded("weather.apk");
		assertEquals(1, ll.clicked);

		// an ad type the server has no ad for
		Listener nl = new Listener();
		// The instance initializer sets the protected mAdType before loadAD, and onAdInfoLoaded is
		// overridden to fail, so onNoAD is the only allowed answer.
		NativeADView none = new NativeADView(host) {
			{
				mAdType = 3;
			}

			@Override
			public void onAdInfoLoaded(AdInfo adInfo) {
				fail("no ad expected");
			}
		};
		none.setAdListener(nl);
		none.loadAD();
		Wait.run(500);
		// noAd keeps the code given to onNoAD and stays 0 if it never comes.
		assertEquals(-4102, nl.noAd);
	}

	@Test
	public void nativeViewsIgnoreTapsBeforeTheirAdHasLoaded() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		for (NativeADView view : new NativeADView[] { new SimpleListItemView(host, attrs), new BannerListItemView(host, attrs),
				new LBannerListItemView(host, attrs) }) {
			Listener l = new Listener();
			view.setAdListener(l);
			host.setContentView(view);
			view.performClick();
			assertEquals(0, l.clicked);
		}
	}

	@Test
	public void h5PageShowsAdListAndPagesThroughIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseH5Activity.class)
				.putExtra("AdReq", new AdRequest(null, 4, "h5"));
		ActivityController<BaseH5Activity> page = Robolectric.buildActivity(BaseH5Activity.class, intent).setup();
		BaseH5Activity h5 = page.get();
		Wait.run(1500);
		View root = h5.findViewById(android.R.id.content);
		ViewPager pager = find(root, ViewPager.class).get(0);
		assertEquals(3, pager.getAdapter().getCount());
		TextView indicator = null;
		for (TextView tv : find(root, TextView.class))
			if (tv.getText().toString().equals("1/3"))
				indicator = tv;
		assertNotNull(indicator);
		assertTrue(texts(pager).contains("晴雨天气"));

		pager.setCurrentItem(1);
		Wait.run(500);
		assertEquals("2/3", indicator.getText().toString());
		WebView web = find(root, WebView.class).get(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("随手记账"));
		assertTrue(texts(pager).contains("随手记账"));

		// Page 1 is the ledger ad, found by its title among the pager's attached pages.
		Button button = pageButton(pager, "随手记账");
		assertEquals("下 载", button.getText().toString());
		button.performClick();
		assertEquals("下载中", button.getText().toString());
		assertDownloaded("ledger.apk");

		// An installed ad's button opens it; the bridge tells downloads from installed apps.
		ComponentName words = new ComponentName("com.example.words", "com.example.words.Main");
		// Registering a launcher activity for com.example.words makes that package count as
		// installed.
		ShadowPackageManager pm = shadowOf(h5.getPackageManager());
		pm.addActivityIfNotPresent(words);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(words, launcher);
		H5JsBridge bridge = new H5JsBridge(AdManager.getInstance(h5), h5, new AdRequest(null, 4, "h5"));
		// The bridge reports downloading only for packages with a stored status: the installed
		// words app has none and gives false, while sudoku gets one and gives true.
		assertFalse(bridge.isDownloading("com.example.words"));
		DownloadStatusDb.getInstance(AdManager.getInstance(h5)).setStatus("com.example.sudoku", 40);
		assertTrue(bridge.isDownloading("com.example.sudoku"));
		assertNull(shadowOf(h5).getNextStartedActivity());
		pager.setCurrentItem(2);
		Wait.run(500);
		// The label is read only after pause and resume, which come after the package was
		// registered while the page was showing.
		page.pause().resume();
		button = pageButton(pager, "每日单词");
		assertEquals("打 开", button.getText().toString());
		button.performClick();
		assertEquals(words.getPackageName(), shadowOf(h5).getNextStartedActivity().getComponent().getPackageName());

		// other keys keep their default handling; back closes the page
		assertFalse(h5.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(h5.isFinishing());
		h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(h5.isFinishing());
	}

	@Test
	public void startupConfigAndReportReachServer_receiverOnConnectivityChange() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		Wait.run(1500);
		String config = app.getSharedPreferences("ubk_config", Context.MODE_PRIVATE).getString("config", "{}");
		assertEquals(DefaultConfig.HOST, JsonParser.parseString(config).getAsJsonObject().get("host").getAsString());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), StatStorage.getInt(app, "appubk_event", "report_day", -1));
		assertTrue(JsonParser.parseString(get(DefaultConfig.HOST + "/report/count")).getAsJsonObject().get("count").getAsInt() > 0);

		// A connectivity broadcast with a network active logs one event 400 under UBK.AdManager.
		// Once the active network is cleared, a second broadcast logs none and the count stays at
		// 1.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Wait.run(100);
		assertEquals(1, events400());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Wait.run(100);
		assertEquals(1, events400());
	}

	@Test
	public void storedRecordsKeepTheirValuesThroughTheirJsonForm() throws JSONException {
		DownloadInfo down = new DownloadInfo();
		assertTrue(down.parseJson("{\"appid\":11,\"adid\":1101,\"ubit\":\"u\",\"down_url\":\"http://h/weather.apk\",\"pkg_name\":\"com.example.weather\",\"status\":3}"));
		assertEquals(3, down.getStatus());

		AdSchedule schedule = new AdSchedule();
		assertTrue(schedule.parseJson("{\"on\":true,\"days\":[{\"day\":5},{\"day\":2}],\"time\":\"08:00\"}"));
		AdSchedule again = new AdSchedule();
		assertTrue(again.parseJson(schedule.toJsonString()));
		assertTrue(again.isOn());
		assertEquals(Arrays.asList(2, 5), again.getDays());
		assertEquals("08:00", again.getTime());

		ActiveReport report = new ActiveReport();
		assertTrue(report.parseJson("{\"activeList\":[{\"from_appid\":1,\"to_appid\":11,\"adid\":1101}]}"));
		// toMap keeps activeList as a JSON string, so it is parsed again to read to_appid 11.
		assertEquals(11, new JSONArray((String) report.toMap().get("activeList")).getJSONObject(0).getInt("to_appid"));
	}

	private static int events400() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UBK.AdManager"))
			if (item.msg.equals("event 400"))
				n++;
		return n;
	}

	/**
	 * Callback recorder: loaded and clicked count calls, and noAd holds the last code, staying 0
	 * until onNoAD runs. The show and close callbacks are ignored.
	 */
	static class Listener implements AdListener {
		int loaded, clicked, noAd;

		public void onADShowed(AdRequest req, int width, int height) {}

		public void onADClosed(AdRequest req, int width, int height) {}

		public void onNoAD(int code) {
			noAd = code;
		}

		public void onADLoaded() {
			loaded++;
		}

		public void onADClicked() {
			clicked++;
		}
	}

	private static <V extends View> V withId(V v, int id) {
		v.setId(id);
		return v;
	}

	/**
	 * Searches depth-first over the tree in child order, including the root, so get(0) is the
	 * first match in that order. Returns an empty list when nothing matches.
	 */
	private static <V extends View> List<V> find(View v, Class<V> cls) {
		List<V> out = new ArrayList<>();
		if (cls.isInstance(v))
			out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		return out;
	}

	/** The button on the pager's page that shows this title. */
	private static Button pageButton(ViewPager pager, String title) {
		// Searches only the pages the pager has attached at the moment; returns null when none
		// shows the title.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (texts(pager.getChildAt(i)).contains(title))
				return find(pager.getChildAt(i), Button.class).get(0);
		return null;
	}

	/**
	 * Joins every text below v, each followed by '|', so contains can test for one title in any
	 * view.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView tv : find(v, TextView.class))
			sb.append(tv.getText()).append('|');
		return sb.toString();
	}

	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The file the server serves for this name, once the download thread is done. */
	private static void assertDownloaded(String name) {
		File file = new File(DefaultConfig.getDownloadDir(), name);
		// Polls up to 40 times with Wait.run(100) between tries, stopping once the file reaches
		// 1024 bytes, the size each served file must have. If it never gets there, the assert
		// fails.
		for (int i = 0; i < 40 && file.length() < 1024; i++)
			Wait.run(100);
		assertEquals(1024, file.length());
	}

	private static List<AdInfo> serverAds(int adType) throws IOException {
		List<AdInfo> ads = new ArrayList<>();
		// The reply nests ads as data.appList[].adList[]; all ads are flattened in reply order, so
		// an index counts across apps.
		JsonElement data = JsonParser.parseString(get(DefaultConfig.HOST + "/recommend?adType=" + adType)).getAsJsonObject().get("data");
		for (JsonElement app : data.getAsJsonObject().getAsJsonArray("appList"))
			for (JsonElement ad : app.getAsJsonObject().getAsJsonArray("adList"))
				ads.add(new Gson().fromJson(ad, AdInfo.class));
		return ads;
	}

	private static String get(String url) throws IOException {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \\A delimiter makes next return the whole body at once; an empty body throws
			// NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}

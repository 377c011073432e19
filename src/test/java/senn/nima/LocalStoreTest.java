/*
 * Checks the singleton *Local stores and MainPreferences. Values set on each store must come back
 * after reinit has called init on all of them with a new ContextWrapper, so what is read
 * afterwards comes from storage rather than from the stores' memory. The stored lists are fetched
 * live through BookUtils and BookDetailUtils, so the asserted sizes and names follow the server's
 * data. The last test covers Function's date parsing and date-difference helpers.
 */
package senn.nima;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import senn.nima.component.BookDetailUtils;
import senn.nima.component.BookUtils;
import senn.nima.component.Function;
import senn.nima.entities.AppBookIndex;
import senn.nima.entities.AppChapterItem;
import senn.nima.local.BookClassLocal;
import senn.nima.local.BookStoreLocal;
import senn.nima.local.CatalogLocal;
import senn.nima.local.CommonLocal;
import senn.nima.local.MainPreferences;
import senn.nima.local.SearchRecommendLocal;

/** The *Local caches keep what the app saves (the server's data), and Function's date helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	/**
	 * The Robolectric application context; reinit wraps it in a fresh ContextWrapper each time.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void listCachesKeepTheServersDataAcrossInit() {
		BookStoreLocal store = BookStoreLocal.getInstance();
		BookClassLocal classes = BookClassLocal.getInstance();
		SearchRecommendLocal search = SearchRecommendLocal.getInstance();
		// Before anything is set, each list getter returns null rather than an empty list.
		assertNull(store.getBookStoreData(2));
		assertNull(classes.getBookClasses());
		assertNull(search.getKeyValues());

		store.setBookStoreData(2, BookUtils.getBooksAtIndexPage("2"));
		store.setBookStoreData(3, new ArrayList<AppBookIndex>()); // empty: ignored
		classes.setBookClasses(BookUtils.getBookClass());
		search.setKeyValues(BookUtils.getHotSearchKeys(2));
		search.setHotImgs(BookUtils.getHotBooks(1));
		search.setKeyValues(null); // keeps the last list

		// init with a new wrapper rebuilds the stores' state from what they saved.
		reinit(new ContextWrapper(app));
		List<AppBookIndex> male = store.getBookStoreData(2);
		assertEquals(5, male.size());
		assertEquals(2, male.get(0).getImgCommend().get(0).bookId);
		// Page 3 was given an empty list and page 1 was never set, so both read back as null.
		assertNull(store.getBookStoreData(3));
		assertNull(store.getBookStoreData(1));
		assertEquals("科幻", classes.getBookClasses().get(4).getName());
		// The first key of gender 2's hot-search list survives, even though setKeyValues(null)
		// came last.
		assertEquals("苏晚晴", search.getKeyValues().get(0).getValue());
		assertEquals(2, search.getHotImgs().get(0).getBookId());
	}

	@Test
	public void catalogPerBook() {
		CatalogLocal catalog = CatalogLocal.getInstance();
		assertFalse(catalog.isExist(1));
		// Page 1 with a page size of 50 holds all five chapters of book 1, 101 to 105.
		catalog.setCatalog(1, BookDetailUtils.getChapterList(1, 1, 50).chapterList);
		catalog.setCatalog(7, null);
		reinit(new ContextWrapper(app));
		List<AppChapterItem> items = catalog.getCatalog(1);
		assertEquals(5, items.size());
		assertEquals(105, items.get(4).chapterId);
		// Book 2 never had a catalog set, so it reads back as null.
		assertNull(catalog.getCatalog(2));
		// a null catalog is still stored
		assertTrue(catalog.isExist(7));
		assertNull(catalog.getCatalog(7));
		// remove drops the entry itself, so both isExist and getCatalog show it as gone.
		catalog.remove(1);
		assertFalse(catalog.isExist(1));
		assertNull(catalog.getCatalog(1));
	}

	@Test
	public void flagsAndNumbersHaveDefaultsAndComeBack() {
		CommonLocal common = CommonLocal.getInstance();
		MainPreferences main = MainPreferences.getInstance();
		// Defaults before any setter: the first-use and comment flags are true, sex is 1, guide is
		// 0, the recommend flag is false and the batch number is 0.
		assertTrue(common.isFirstRead());
		assertTrue(common.isFirstBookshelf());
		assertTrue(common.isGetComment());
		assertEquals(1, common.getSex());
		assertEquals(0, common.getGuide());
		assertTrue(main.getIsFirstUse());
		assertFalse(main.getIsGetFirstInRecommend());
		assertEquals(0, main.getBatchNo());

		common.setFirstRead(false);
		common.setFirstBookshelf(false);
		common.setGetComment(false);
		common.setSex(2);
		common.setGuide(3);
		main.setIsFirstUse(false);
		main.setIsGetFirstInRecommend(true);
		main.setBatchNo(1);
		main.setBatchNo2(2);
		main.setBatchNo3(3);
		main.setBatchNo5(5);

		// Every value set above, booleans and numbers alike, must read back after init.
		reinit(new ContextWrapper(app));
		assertFalse(common.isFirstRead());
		assertFalse(common.isFirstBookshelf());
		assertFalse(common.isGetComment());
		assertEquals(2, common.getSex());
		assertEquals(3, common.getGuide());
		assertFalse(main.getIsFirstUse());
		assertTrue(main.getIsGetFirstInRecommend());
		assertEquals(1, main.getBatchNo());
		assertEquals(2, main.getBatchNo2());
		assertEquals(3, main.getBatchNo3());
		assertEquals(5, main.getBatchNo5());
	}

	@Test
	public void functionDates() {
		Calendar c = Calendar.getInstance();
		// GetParseDate accepts yyyy-MM-dd only; a date with slashes gives null instead of an
		// exception.
		c.setTime(Function.GetParseDate("2016-03-02"));
		assertEquals(2016, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(2, c.get(Calendar.DAY_OF_MONTH));
		assertNull(Function.GetParseDate("2016/03/02"));

		Date start = Function.GetParseDateTime("2016-03-02 09:30:00");
		Date later = Function.GetParseDateTime("2016-03-03 21:30:59");
		// GetParseDateTime needs the time part, so a bare date gives null.
		assertNull(Function.GetParseDateTime("2016-03-02"));
		// From 09:30:00 on the 2nd to 21:30:59 on the 3rd is 36 h 0 min 59 s. That counts as 1
		// whole day, 36 hours and 2160 minutes, with the 59 seconds dropped. Swapping the
		// arguments makes the result negative.
		assertEquals(1, Function.GetDay(later, start));
		assertEquals(-1, Function.GetDay(start, later));
		assertEquals(36, Function.GetHour(later, start));
		assertEquals(2160, Function.GetMinite(later, start));

		// Formatting and reparsing the current time drops the milliseconds. The 2-second margin
		// covers that and the time the calls take.
		Date now = Function.GetParseDateTime(Function.GetCurrentDateTime());
		assertTrue(Math.abs(System.currentTimeMillis() - now.getTime()) < 2000);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// GetPreDate gives yesterday's date with a fixed 01:01:01 time. The date is formatted in
		// Locale.US so its digits compare as ASCII.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()) + " 01:01:01", Function.GetPreDate());
		// getCurrentDate has the shape MM-dd HH:mm, with no year and no seconds.
		assertTrue(Function.getCurrentDate().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	/**
	 * Calls init on all six stores. A new store must be added here before these tests can check
	 * that its data survives.
	 */
	private static void reinit(Context ctx) {
		BookStoreLocal.getInstance().init(ctx);
		BookClassLocal.getInstance().init(ctx);
		SearchRecommendLocal.getInstance().init(ctx);
		CatalogLocal.getInstance().init(ctx);
		CommonLocal.getInstance().init(ctx);
		MainPreferences.getInstance().init(ctx);
	}
}

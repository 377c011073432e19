/*
 * Drives ReadActivity under Robolectric, mostly on book 1. The open helper starts the reader with
 * the extras it expects, and Wait.run lets background fetches and timers move on. Helpers read
 * private fields (pagefactory, entity, mPageWidget, the menu popups) by name through
 * ReflectionHelpers, so renaming those fields breaks the tests. Page turns are synthetic
 * MotionEvents sent to the PageWidget, and menu and click open the centre-tap menu and press its
 * items. Each test then checks what the reader shows and what it saved to chapter files, DbHelper,
 * the shelf and the settings.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import senn.nima.component.BookDetailUtils;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.IChapterEntity;
import senn.nima.entities.ReadSettingEntity;
import senn.nima.entities.ShelfEntity;
import senn.nima.local.CommonLocal;
import senn.nima.readhelper.DbHelper;
import senn.nima.readhelper.PageFactory;
import senn.nima.readhelper.PageWidget;
import senn.nima.utils.FileHelper;
import senn.nima.widget.CommonDialog;
import senn.nima.widget.HintDialog;
import senn.nima.widget.SettingStyle;

/** The reader: ReadActivity with its menus against the stand-in server (book 1: chapters 101-105). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/** Where a finger goes, as parts of the screen: taps outside the centre third turn pages. */
	private static final float RIGHT = 0.9f, LEFT = 0.1f;
	/**
	 * Used to send the battery broadcast and to list the services the reader started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final FileHelper files = new FileHelper();
	/**
	 * Holds the most recently opened reader so tests can pause and resume it; each call to open
	 * replaces it.
	 */
	private ActivityController<ReadActivity> controller;

	@Before
	public void phone() {
		// The phone's sticky battery broadcast: the reader draws its first page when it arrives.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
	}

	/** Starts the reader with the extras BookDetailActivity and the shelf give it. */
	private ReadActivity open(int cid, boolean continueRead) {
		// bid and cid pick the book and the chapter to open. lastChapterId 105 ends up as the
		// shelf row's newest chapter. With continueread true, the reader resumes at the shelf's
		// saved position instead of the cover.
		Intent in = new Intent(app, ReadActivity.class).putExtra("bid", 1).putExtra("cid", cid)
				.putExtra("bname", "青云剑录").putExtra("author", "林远山").putExtra("cover", "/img/1.png")
				.putExtra("lastChapterId", 105).putExtra("continueread", continueRead);
		// setup() takes the activity through create, start and resume until it is visible. The
		// 2-second wait then gives the first chapter time to load.
		controller = Robolectric.buildActivity(ReadActivity.class, in).setup();
		Wait.run(2000);
		return controller.get();
	}

	private static PageFactory factory(ReadActivity a) {
		return ReflectionHelpers.getField(a, "pagefactory");
	}

	private static IChapterEntity chapter(ReadActivity a) {
		return ReflectionHelpers.getField(a, "entity");
	}

	private static PageWidget widget(ReadActivity a) {
		return ReflectionHelpers.getField(a, "mPageWidget");
	}

	private static MotionEvent event(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and event time are the same moment, with metaState 0.
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** A finger low on the page: down at from, moved to to, lifted there (parts of the width). */
	private static void swipe(ReadActivity a, float from, float to) {
		PageWidget w = widget(a);
		// y sits at 90% of the height, well away from the centre where a tap opens the menu. x is
		// the given fraction of the width.
		int width = w.getWidth(), y = w.getHeight() * 9 / 10;
		w.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from * width, y));
		// A tap (from equals to) sends only down and up. A drag adds one move at the midpoint so
		// the widget sees motion.
		if (to != from) {
			w.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (from + to) / 2 * width, y));
		}
		w.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to * width, y));
		// Lets the page-turn animation finish before the position is read.
		Wait.run(500);
	}

	private static void key(ReadActivity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Wait.run(300);
	}

	/** A tap in the centre opens the menu; returns it. */
	private static PopupWindow menu(ReadActivity a) {
		PageWidget w = widget(a);
		// A tap at the exact centre, which the reader treats as a request for its menu.
		w.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w.getWidth() / 2, w.getHeight() / 2));
		w.dispatchTouchEvent(event(MotionEvent.ACTION_UP, w.getWidth() / 2, w.getHeight() / 2));
		PopupWindow menu = ReflectionHelpers.getField(a, "settingMenu");
		assertTrue(menu.isShowing());
		return menu;
	}

	private static PopupWindow click(ReadActivity a, PopupWindow menu, int item, String popup) {
		menu.getContentView().findViewById(item).performClick();
		// With a null popup name there is nothing to fetch. Otherwise the named popup field is
		// read after the click has shown it.
		return popup == null ? null : ReflectionHelpers.<PopupWindow>getField(a, popup);
	}

	private String saved(int chapterId) throws Exception {
		return new String(Files.readAllBytes(new File(files.getFilePath(1, chapterId)).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void readsFirstChapterSavesItAndPreDownloadsTheNextOnes() throws Exception {
		ReadActivity a = open(101, false);
		IChapterEntity c = chapter(a);
		assertEquals(101, c.id);
		assertEquals("0", c.previousChapterId);
		assertEquals("102", c.nextChapterId);
		AppChapterDetail detail = (AppChapterDetail) BookDetailUtils.GetChapterDetail(1, 101);
		// The saved file is the server's text with each \r\n doubled, so paragraphs are separated
		// by a blank line.
		assertEquals(detail.content.replace("\r\n", "\r\n\r\n"), saved(101));
		DbHelper db = DbHelper.Instance(a);
		assertEquals("第一章 铁匠铺", db.selectChapter(101).chapterName);
		// The first read shows the guide once.
		assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
		assertFalse(CommonLocal.getInstance().isFirstRead());
		// Two chapters ahead (the default) are fetched in the background, no more.
		Wait.run(1000);
		for (int id : new int[] { 102, 103 }) {
			assertTrue(files.isExist(1, id));
			// Each pre-downloaded chapter links back to the one before it.
			assertEquals(String.valueOf(id - 1), db.selectChapter(id).previousChapterId);
		}
		// Chapter 104 is not fetched because the default count of chapters ahead is two.
		assertFalse(files.isExist(1, 104));
		assertNull(db.selectChapter(104));
	}

	@Test
	public void turnsPagesByTapDragAndVolumeKeys() {
		ReadActivity a = open(101, false);
		PageFactory f = factory(a);
		// The first chapter opens on the cover; the first tap shows the text from its start.
		swipe(a, RIGHT, RIGHT);
		assertEquals(0, f.getBeginPostion());
		swipe(a, RIGHT, RIGHT);
		int second = f.getBeginPostion();
		// The second tap moves to the next page, whose byte offset is past 0.
		assertTrue(second > 0);
		swipe(a, LEFT, LEFT);
		assertEquals(0, f.getBeginPostion());
		// A drag across the page turns it; one given up before the middle leaves the page.
		swipe(a, RIGHT, LEFT);
		assertEquals(second, f.getBeginPostion());
		swipe(a, LEFT, LEFT);
		// The finger leaves at 0.7 of the width without reaching the middle, so the turn is
		// cancelled and page 0 stays.
		swipe(a, RIGHT, 0.7f);
		assertEquals(0, f.getBeginPostion());
		// Volume down turns forward and volume up turns back, like taps on the right and left.
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(second, f.getBeginPostion());
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, f.getBeginPostion());
		assertEquals(101, chapter(a).id);
		assertFalse(a.isFinishing());
	}

	@Test
	public void crossesIntoTheNextAndThePreviousChapter() {
		// Set before opening so the reader reads zero chapters ahead when it starts.
		new ReadSettingEntity(app).setAutoDownLoadCount(0);
		ReadActivity a = open(101, false);
		// Past the cover, taps turn the pages of chapter 101, each further on, up to its last page.
		swipe(a, RIGHT, RIGHT);
		int pages = 1;
		// Taps until nprogress reaches 1, meaning the last page is on screen, with a 20-page
		// limit. Each page must start further into chapter 101 than the one before.
		for (int last = 0; factory(a).nprogress() < 1 && pages < 20; pages++) {
			swipe(a, RIGHT, RIGHT);
			assertEquals(101, chapter(a).id);
			assertTrue(factory(a).getBeginPostion() > last);
			last = factory(a).getBeginPostion();
		}
		assertTrue(pages >= 3);
		// Without pre-download the next chapter is fetched when the reader reaches it.
		swipe(a, RIGHT, RIGHT);
		// The next tap crosses the chapter end, and the wait gives the fetch of chapter 102 time
		// to finish.
		Wait.run(1500);
		assertEquals(102, chapter(a).id);
		assertEquals(0, factory(a).getBeginPostion());
		assertTrue(files.isExist(1, 102));
		assertEquals("101", DbHelper.Instance(a).selectChapter(102).previousChapterId);
		assertFalse(files.isExist(1, 103));
		// Back from its first page: the previous chapter opens on its last page.
		swipe(a, LEFT, LEFT);
		assertEquals(101, chapter(a).id);
		assertTrue(factory(a).getBeginPostion() > 0);
		// Progress 1 means the last page of chapter 101 is shown.
		assertEquals(1f, factory(a).nprogress(), 0f);
		swipe(a, RIGHT, RIGHT);
		Wait.run(500);
		assertEquals(102, chapter(a).id);
	}

	@Test
	public void backOffersTheShelfAndTheShelfResumesAtTheSavedPage() {
		ReadActivity a = open(101, false);
		swipe(a, RIGHT, RIGHT);
		swipe(a, RIGHT, RIGHT);
		int page = factory(a).getBeginPostion();
		// Back on a book not yet on the shelf asks whether to add it instead of closing.
		key(a, KeyEvent.KEYCODE_BACK);
		CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(a.getString(R.string.hints_is_add_bookshelf), ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
		// Confirming adds the book to the shelf and closes the reader.
		ask.findViewById(R.id.btn_ok).performClick();
		assertTrue(a.isFinishing());
		ShelfEntity shelf = DbHelper.Instance(a).getBookShelf(1);
		assertEquals("青云剑录", shelf.getBookname());
		assertEquals(101, shelf.getChapterid());
		// The saved position is the byte offset at which the page on screen begins.
		assertEquals(page, shelf.getPos());
		assertEquals(105, shelf.getNewChapterId());
		List<Intent> services = shadowOf(app).getAllStartedServices();
		// The last service started has the cache-book action, so the new shelf book is cached in
		// the background.
		assertEquals("senn.nima.service.action.CACHEBOOK_SERVICE", services.get(services.size() - 1).getAction());

		// From the shelf: the saved page, not the cover; leaving saves the page on screen.
		ReadActivity again = open(101, true);
		assertEquals(page, factory(again).getBeginPostion());
		swipe(again, LEFT, LEFT);
		// Pausing writes the page now on screen to the shelf row.
		controller.pause();
		assertEquals(factory(again).getBeginPostion(), DbHelper.Instance(a).getBookShelf(1).getPos());
		assertTrue(page != DbHelper.Instance(a).getBookShelf(1).getPos());
		controller.resume();
		key(again, KeyEvent.KEYCODE_BACK);
		// This time back closes at once with no new dialog: the book is on the shelf, and the
		// latest dialog is still the earlier one.
		assertTrue(again.isFinishing());
		assertSame(ask, ShadowDialog.getLatestDialog());
	}

	@Test
	public void menuChangesFontStyleNightModeAndBrightness() {
		ReadActivity a = open(101, false);
		PageFactory f = factory(a);
		PopupWindow menu = menu(a);
		PopupWindow top = ReflectionHelpers.getField(a, "settingMenuTop");
		// The top bar of the menu shows the book's name.
		assertEquals("青云剑录", ((TextView) top.getContentView().findViewById(R.id.top_title)).getText().toString());

		int size = f.setting.getFontSize();
		PopupWindow font = click(a, menu, R.id.menu_font, "settingFont");
		assertTrue(font.isShowing());
		font.getContentView().findViewById(R.id.font_bigger).performClick();
		assertTrue(f.setting.getFontSize() > size);
		// The bigger font is stored right away, so a new settings instance reads it.
		assertEquals(f.setting.getFontSize(), new ReadSettingEntity(app).getFontSize());

		PopupWindow style = click(a, menu, R.id.menu_style, "settingStyle");
		// Opening the style popup closes the font popup.
		assertFalse(font.isShowing());
		ViewGroup backs = (ViewGroup) style.getContentView().findViewById(R.id.style_backs);
		// The last background swatch selects style_bg_4 and stores text colour fontClolors[4].
		backs.getChildAt(backs.getChildCount() - 1).performClick();
		assertEquals(R.color.style_bg_4, f.getBg());
		assertEquals(SettingStyle.fontClolors[4], new ReadSettingEntity(app).getTextColor());
		((RadioGroup) style.getContentView().findViewById(R.id.style_turn)).check(R.id.style_turn_none);
		// Choosing no turn animation stores change-page mode 0.
		assertEquals(0, new ReadSettingEntity(app).getChangePage());

		TextView night = (TextView) menu.getContentView().findViewById(R.id.menu_night);
		night.performClick();
		assertTrue(new ReadSettingEntity(app).IsOnNightMode());
		assertEquals(R.color.read_bg, f.getBg());
		// In night mode the same menu item is relabelled to switch back to day.
		assertEquals(a.getString(R.string.reader_menu_day), night.getText().toString());
		night.performClick();
		// Back to day, the style chosen earlier returns: background 4 and its text colour.
		assertEquals(R.color.style_bg_4, f.getBg());
		assertEquals(SettingStyle.fontClolors[4], f.setting.getTextColor());

		PopupWindow bright = click(a, menu, R.id.menu_brightness, "settingBrightness");
		SeekBar seek = (SeekBar) bright.getContentView().findViewById(R.id.bright_seek);
		// Calls the listener directly, as a user drag to 200 would. Window brightness becomes
		// 200/255 and 200 is stored.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 200, true);
		assertEquals(200 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(200, new ReadSettingEntity(app).getBrightness());
		bright.getContentView().findViewById(R.id.bright_system).performClick();
		assertEquals(-1, new ReadSettingEntity(app).getBrightness());
		// The system-brightness button stores -1 and hands brightness back to the system.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, a.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void menuAutoScrollsUntilStoppedAndJumpsByProgress() {
		ReadActivity a = open(101, false);
		PageFactory f = factory(a);
		swipe(a, RIGHT, RIGHT);
		PopupWindow menu = menu(a);
		int before = f.getBeginPostion();
		click(a, menu, R.id.menu_auto, null);
		// Starting auto scroll closes the menu and turns to the next page at once.
		assertFalse(menu.isShowing());
		assertEquals("自动滚屏开始,开启屏幕常亮", ShadowToast.getTextOfLatestToast());
		assertTrue(f.getBeginPostion() > before);
		Wait.run(1500);
		// pageY grows as the scroll line moves down the page.
		assertTrue(widget(a).pageY > 0);
		// Back only stops the scrolling; the reader stays open.
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals("自动滚屏停止", ShadowToast.getTextOfLatestToast());
		int height = a.getResources().getDisplayMetrics().heightPixels;
		// Stopping sets pageY to the full screen height, and it stays there once the timer has
		// stopped.
		assertEquals(height, widget(a).pageY);
		Wait.run(500);
		assertEquals(height, widget(a).pageY);
		assertFalse(a.isFinishing());

		// The chapter's length in bytes, used to check the jump below.
		int length = ReflectionHelpers.getField(f, "m_mbBufLen");
		PopupWindow progress = click(a, menu(a), R.id.menu_progress, "settingProgress");
		SeekBar seek = (SeekBar) progress.getContentView().findViewById(R.id.progress_seek);
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
		// A seek value of 500 shows as 50.0%. The page starts within 3 bytes of half the length,
		// the width of one UTF-8 Chinese character.
		assertTrue(f.getBeginPostion() >= length / 2 && f.getBeginPostion() < length / 2 + 3);
		assertEquals("50.0%", ((TextView) progress.getContentView().findViewById(R.id.progress_text)).getText().toString());
	}

	@Test
	public void autoScrollTurnsIntoTheNextCachedChapterAtItsFirstPage() {
		// Book 4's chapters are short; opening 401 caches 402 and 403.
		new ReadSettingEntity(app).setAutoPlayTime(2);
		// Book 4 has no lastChapterId or author extras. This reader is not kept in controller.
		Intent in = new Intent(app, ReadActivity.class).putExtra("bid", 4).putExtra("cid", 401).putExtra("bname", "雨巷里的咖啡馆");
		ReadActivity a = Robolectric.buildActivity(ReadActivity.class, in).setup().get();
		Wait.run(2000);
		swipe(a, RIGHT, RIGHT);
		click(a, menu(a), R.id.menu_auto, null);
		// Polls for up to 200 × 50 ms = 10 s until auto scroll moves past chapter 401.
		for (int t = 0; t < 200 && chapter(a).id == 401; t++) {
			Wait.run(50);
		}
		// The timer's turn into 402 shows its first page and scrolls it like any other page.
		Wait.run(300);
		assertEquals(402, chapter(a).id);
		assertEquals(0, factory(a).getBeginPostion());
		// The timer keeps running after the turn, and pageY is below the screen height, so the new
		// page is scrolling.
		assertTrue(ReflectionHelpers.<Boolean>getField(a, "timerIsRuning"));
		assertTrue(widget(a).pageY < a.getResources().getDisplayMetrics().heightPixels);
	}

	@Test
	public void catalogueOpensTheChosenChapter() {
		ReadActivity a = open(101, false);
		// Drains earlier started activities, so the next one seen is the catalogue opened below.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		click(a, menu(a), R.id.menu_catalog, null);
		BookDetailChapterMoreActivity catalogue = Wait.next(a, BookDetailChapterMoreActivity.class);
		Wait.run(1500);
		ListView list = find(catalogue.getWindow().getDecorView(), ListView.class);
		// Five chapter rows, once the list's header and footer rows are left out.
		assertEquals(5, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 2 opens chapter 103, the third, in a new reader.
		list.performItemClick(null, 2, 2);
		ReadActivity third = Wait.next(catalogue, ReadActivity.class);
		Wait.run(1500);
		assertEquals(103, chapter(third).id);
		// The catalogue closes itself after a chapter is chosen.
		assertTrue(catalogue.isFinishing());
	}

	@Test
	public void settingsScreenChangesAreReadBackOnResume() {
		ReadActivity a = open(101, false);
		swipe(a, RIGHT, RIGHT);
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		click(a, menu(a), R.id.menu_setting, null);
		// Paused as it would be when the settings screen covers it.
		controller.pause();
		SettingActivity settings = Wait.next(a, SettingActivity.class);
		// The reader is full screen by default, and so is its settings screen.
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		CheckBox volume = (CheckBox) settings.findViewById(R.id.set_volume_key);
		assertTrue(volume.isChecked());
		// Unchecks volume-key paging; the change is stored when it is made.
		volume.performClick();
		((RadioGroup) settings.findViewById(R.id.set_turn_mode)).check(R.id.set_turn_slide);
		settings.findViewById(R.id.set_back).performClick();
		assertTrue(settings.isFinishing());
		// On resume the reader reads the changed settings back.
		controller.resume();
		Wait.run(300);
		// Volume keys no longer turn pages; the new turn mode is in use.
		int page = factory(a).getBeginPostion();
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(page, factory(a).getBeginPostion());
		// The slide turn mode is stored in the widget as change-page mode 1.
		assertEquals(1, (int) ReflectionHelpers.getField(widget(a), "mChangePage"));
		assertFalse(factory(a).setting.getVolumekey());
	}

	@Test
	public void missingChapterShowsTheError() {
		ReadActivity a = open(999, false);
		// A missing chapter shows a toast and leaves no current chapter, no loading dialog and no
		// saved file. Back then closes the reader.
		assertEquals("请求章节不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(chapter(a));
		assertFalse(ReflectionHelpers.<Dialog>getField(a, "dialog").isShowing());
		assertFalse(files.isExist(1, 999));
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that returns the first view of the given type, starting with v
		// itself, or null if there is none.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Robolectric tests for the store menu that slides over the main screen and for the screens it
 * opens: channels, classes, ranking, book lists and search. Shared helpers simulate input (drag,
 * swipeLeft, pullDown, back) and read state (rows, footer, secondPages, pullList, started), and
 * ShelfTest uses several of them. Each test that starts from the main screen opens it with
 * openMain, which also empties the queue of started activities. Tests then act and wait with
 * Wait.run, so server replies and animations finish before assertions.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import senn.nima.component.BookUtils;
import senn.nima.entities.AppBookClass;
import senn.nima.entities.AppBookDetail;
import senn.nima.entities.AppRecommend;
import senn.nima.entities.HotBook;
import senn.nima.entities.KeyValue;
import senn.nima.fragment.BookClassFragment;
import senn.nima.fragment.BookStoreFragment;
import senn.nima.fragment.RankFragment;
import senn.nima.fragment.SearchFragment;
import senn.nima.pullrefresh.ILoadingLayout;
import senn.nima.pullrefresh.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** A finger moved from (x0, y0) to (x1, y1) over the view, then the animations run out. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share one down time t; the moves come 10 ms apart and the up comes 110 ms
		// after the down.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten evenly spaced moves: from x 900 to 100, for example, move 5 lands at 900 + (-800) *
		// 5 / 10 = 500.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// Lets the settle animation finish, so callers can check the end state.
		Wait.run(500);
	}

	static void swipeLeft(MainActivity main) {
		// The sliding layout is the menu's parent; dragging it from 90% to 10% of its width at mid
		// height is a right-to-left swipe.
		View sliding = (View) main.findViewById(R.id.menuLayout).getParent();
		float y = sliding.getHeight() / 2f;
		drag(sliding, sliding.getWidth() * 0.9f, y, sliding.getWidth() * 0.1f, y);
	}

	/** A pull-down over the top of a list, well past the header's height. */
	static void pullDown(View list) {
		// Drags from y 10 to 10 plus four header heights, so a 60 px header gives a pull down to y
		// 250.
		float h = list.getResources().getDimensionPixelSize(R.dimen.pull_header_height);
		drag(list, list.getWidth() / 2f, 10, list.getWidth() / 2f, 10 + 4 * h);
	}

	/** The pull-to-refresh list that a screen or fragment puts into its R.id.container. */
	static PullToRefreshListView pullList(View root) {
		// The list must be the container's first child, or the cast throws ClassCastException.
		return (PullToRefreshListView) ((FrameLayout) root.findViewById(R.id.container)).getChildAt(0);
	}

	/** The state of a list's load-more footer. */
	static ILoadingLayout.State footer(PullToRefreshListView list) {
		// The footer is the last item of the HeaderViewListAdapter that wraps the list's own
		// adapter.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		return ((ILoadingLayout) a.getView(a.getCount() - 1, null, list.getRefreshableView())).getState();
	}

	/** Book ids (or class names, or key words) of an adapter's rows, without header and footer rows. */
	static List<Object> rows(Adapter a) {
		// Unwrapping drops header and footer views, so only data rows are counted.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Maps each row to its key: the book id for recommendations, details and hot books,
			// the name for classes, and the value for KeyValue rows such as hot search keys; any
			// other type throws ClassCastException.
			out.add(o instanceof AppRecommend ? ((AppRecommend) o).bookId : o instanceof AppBookDetail ? ((AppBookDetail) o).getBookId()
					: o instanceof HotBook ? ((HotBook) o).getBookId() : o instanceof AppBookClass ? ((AppBookClass) o).getName()
					: ((KeyValue) o).getValue());
		}
		return out;
	}

	/** How often the app asked the server for a second page (the app logs each request parameter). */
	static int secondPages() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Common")) {
			// Counts log lines tagged Common that end in "page -> 2", so 0 means no second page
			// was ever requested.
			n += item.msg.endsWith("page -> 2") ? 1 : 0;
		}
		return n;
	}

	static void back(MainActivity main) {
		// Sends Back through onKeyDown, the same route a key press takes, then waits for menu and
		// view changes to settle.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Wait.run(400);
	}

	private static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.run(2000);
		// Empties the activities started during setup, so later started() calls see only the
		// test's own.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	private static Fragment menuPage(MainActivity main) {
		// Menu pages live in container_bookstore, separate from the shelf's R.id.container.
		return main.getSupportFragmentManager().findFragmentById(R.id.container_bookstore);
	}

	private static Fragment tab(MainActivity main, int radio) {
		// Clicks a radio button inside the menu, waits for the page to load its data, then returns
		// the page now shown.
		main.findViewById(R.id.menuLayout).findViewById(radio).performClick();
		Wait.run(2000);
		return menuPage(main);
	}

	static Intent started(Activity from, Class<?> cls) {
		// Takes the next started intent off the queue and asserts its target class; if nothing was
		// started, the null intent throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void storeMenuOpensSwitchesTabsAndCloses() {
		MainActivity main = openMain();
		View menu = main.findViewById(R.id.menuLayout);
		TextView title = (TextView) menu.findViewById(R.id.tvTitle);
		assertFalse(main.isMenuShowing());
		// The main bar's right button opens the menu on the store page.
		ShelfTest.mainBar(main, R.id.btnRight).performClick();
		Wait.run(500);
		assertTrue(main.isMenuShowing());
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(menuPage(main) instanceof BookStoreFragment);

		int[] tabs = {R.id.radio_classify, R.id.radio_ranking, R.id.radio_search, R.id.radio_bookstore};
		Class<?>[] pages = {BookClassFragment.class, RankFragment.class, SearchFragment.class, BookStoreFragment.class};
		int[] titles = {R.string.classify, R.string.ranking, R.string.search, R.string.bookstore};
		// Each tab swaps both the page and the menu title; the loop ends on the store tab, so the
		// menu ends where it began.
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(pages[i], tab(main, tabs[i]).getClass());
			assertEquals(main.getString(titles[i]), title.getText().toString());
		}

		// Back, a left swipe and the menu's own right button in turn leave the menu closed, open,
		// then closed.
		back(main);
		assertFalse(main.isMenuShowing());
		swipeLeft(main);
		assertTrue(main.isMenuShowing());
		menu.findViewById(R.id.btnRight).performClick();
		Wait.run(400);
		assertFalse(main.isMenuShowing());
	}

	@Test
	public void storeChannelsShowServerBooksAndOpenDetail() {
		MainActivity main = openMain();
		main.showBookStore();
		Wait.run(2000);
		// Sex 1 (the default) opens the male channel: most read first, then newest first.
		View page = menuPage(main).getView();
		ListView hot = (ListView) page.findViewById(R.id.hot_recommend_view);
		AdapterView<?> fresh = (AdapterView<?>) page.findViewById(R.id.new_recommend_view);
		// The hot list is ordered by reads and the new list by newness, so the same six books come
		// in two orders.
		assertEquals(Arrays.asList(2, 1, 9, 10, 11, 3), rows(hot.getAdapter()));
		assertEquals(Arrays.asList(3, 11, 10, 2, 9, 1), rows(fresh.getAdapter()));

		// radio_s_3 switches to the channel holding books 4 to 6, after which the page is looked
		// up again.
		page.findViewById(R.id.radio_s_3).performClick();
		Wait.run(2000);
		page = menuPage(main).getView();
		hot = (ListView) page.findViewById(R.id.hot_recommend_view);
		fresh = (AdapterView<?>) page.findViewById(R.id.new_recommend_view);
		assertEquals(Arrays.asList(5, 4, 6), rows(hot.getAdapter()));
		assertEquals(Arrays.asList(6, 4, 5), rows(fresh.getAdapter()));
		// Index 0 of the new list is book 6, so its detail screen opens.
		fresh.performItemClick(null, 0, 0);
		assertEquals(6, started(main, BookDetailActivity.class).getIntExtra("bid", 0));

		// A channel the server rejects, with nothing cached: the error view instead of the content.
		main.gotoStore(5);
		Wait.run(2000);
		page = menuPage(main).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.no_data).getVisibility());
		// The content list is the container's first child, so with it hidden only the error view
		// is seen.
		assertEquals(View.GONE, ((FrameLayout) page.findViewById(R.id.container)).getChildAt(0).getVisibility());
	}

	@Test
	public void classesFilterByGenderTabAndOpenTheirList() {
		MainActivity main = openMain();
		main.showBookStore();
		View page = tab(main, R.id.radio_classify).getView();
		ListView list = (ListView) page.findViewById(R.id.listView);
		// The male tab is the default; each gender click refilters the list at once, with no wait
		// needed between clicks.
		assertEquals(Arrays.asList("玄幻", "武侠"), rows(list.getAdapter()));
		page.findViewById(R.id.rb_misc).performClick();
		assertEquals(Arrays.asList("科幻", "散文"), rows(list.getAdapter()));
		page.findViewById(R.id.rb_female).performClick();
		assertEquals(Arrays.asList("都市言情", "古代言情"), rows(list.getAdapter()));
		// Position 1 of the female list is its second class; the intent carries the class id,
		// gender and title as strings.
		list.performItemClick(null, 1, 1);
		Intent intent = started(main, BookListActivity.class);
		assertEquals("4", intent.getStringExtra("bookClass"));
		assertEquals("2", intent.getStringExtra("gender"));
		assertEquals("古代言情", intent.getStringExtra("ctitle"));
	}

	@Test
	public void rankingOpensBookListWhichPagesAndReloads() {
		MainActivity main = openMain();
		main.showBookStore();
		View page = tab(main, R.id.radio_ranking).getView();
		// The male-new ranking opens BookListActivity with order "2".
		page.findViewById(R.id.pNewMan).performClick();
		Intent newMan = started(main, BookListActivity.class);
		assertEquals(main.getString(R.string.male_new), newMan.getStringExtra("ctitle"));
		assertEquals("2", newMan.getStringExtra("order"));
		page.findViewById(R.id.pHotGirl).performClick();
		// Wait.next builds the activity the main screen started, so its loaded list can be
		// inspected.
		BookListActivity books = Wait.next(main, BookListActivity.class);
		Wait.run(2000);
		assertEquals(main.getString(R.string.female_hot), ((TextView) books.findViewById(R.id.tvTitle)).getText().toString());
		PullToRefreshListView list = pullList(books.getWindow().getDecorView());
		Adapter rows = list.getRefreshableView().getAdapter();
		assertEquals(Arrays.asList(5, 4, 6), rows(rows));
		// Three books are less than a page of 20: the list says there is no more and asks for none.
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, footer(list));
		assertEquals(0, secondPages());

		// Keeping the first row object lets the test show the pull-down replaced the rows with new
		// objects that have the same ids.
		Object first = rows.getItem(0);
		pullDown(list);
		Wait.run(2000);
		assertNotSame(first, rows.getItem(0));
		assertEquals(Arrays.asList(5, 4, 6), rows(rows));
		// A scroll of 0 means the pulled header has closed again.
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void bookListShowsNoDataAndServerErrors() {
		// Female books in a male class: none.
		Intent empty = new Intent().putExtra("gender", "2").putExtra("bookClass", "1").putExtra("ctitle", "x");
		// A gender and class that match no book give the no-data view and hide the list.
		BookListActivity none = Robolectric.buildActivity(BookListActivity.class, empty).setup().get();
		Wait.run(2000);
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, pullList(none.getWindow().getDecorView()).getVisibility());
		// The server rejects an unknown order: the error view shows, and a tap on it asks again.
		Intent bad = new Intent().putExtra("order", "9").putExtra("ctitle", "x");
		BookListActivity failed = Robolectric.buildActivity(BookListActivity.class, bad).setup().get();
		Wait.run(2000);
		View error = failed.findViewById(R.id.error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.no_data).getVisibility());
		// A tap hides the error view at once while the request is sent again; the repeated failure
		// shows it again.
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		Wait.run(2000);
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	@Test
	public void searchShowsHotKeysResultsAndRefusals() {
		MainActivity main = openMain();
		main.showBookStore();
		Fragment search = tab(main, R.id.radio_search);
		View page = search.getView();
		AdapterView<?> keys = (AdapterView<?>) page.findViewById(R.id.hotTxt);
		ListView hotBooks = (ListView) page.findViewById(R.id.hotBook);
		// Hot keys and hot books arrive from the server when the search tab opens.
		assertEquals(Arrays.asList("林远山", "剑", "星火"), rows(keys.getAdapter()));
		assertEquals(Arrays.asList(2, 1, 9, 10, 11, 3), rows(hotBooks.getAdapter()));

		// A hot key searches by author.
		keys.performItemClick(null, 0, 0);
		Wait.run(2000);
		View result = page.findViewById(R.id.result);
		PullToRefreshListView list = pullList(result);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(View.GONE, hotBooks.getVisibility());
		assertEquals(Arrays.asList(1, 3), rows(list.getRefreshableView().getAdapter()));
		// Hot lists that come in late leave the results alone.
		Handler handler = ReflectionHelpers.getField(search, "handler");
		handler.sendMessage(handler.obtainMessage(ReflectionHelpers.getStaticField(SearchFragment.class, "HANDLER_HOT_IMG"), BookUtils.getHotBooks(2)));
		handler.sendMessage(handler.obtainMessage(ReflectionHelpers.getStaticField(SearchFragment.class, "HANDLER_HOT_TXT"), BookUtils.getHotSearchKeys(2)));
		Wait.run(100);
		assertEquals(View.GONE, hotBooks.getVisibility());
		// Two results fill less than a page, so the footer stays at no more data and no second
		// page was requested.
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, footer(list));
		assertEquals(0, secondPages());

		// Back closes the results first, and only then the menu.
		back(main);
		assertEquals(View.GONE, result.getVisibility());
		assertEquals(View.VISIBLE, hotBooks.getVisibility());
		assertTrue(main.isMenuShowing());

		EditText key = (EditText) page.findViewById(R.id.searchKey);
		// A key of only spaces counts as empty: the toast shows and no search runs.
		key.setText("   ");
		page.findViewById(R.id.buttonsearch).performClick();
		assertEquals(main.getString(R.string.key_is_null_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, result.getVisibility());

		// A key that matches nothing shows the no-data view inside the results and hides the list.
		key.setText("没有这本书");
		page.findViewById(R.id.buttonsearch).performClick();
		Wait.run(2000);
		assertEquals(View.VISIBLE, result.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Two presses: the first closes the results, the second closes the menu.
		back(main);
		back(main);
		assertFalse(main.isMenuShowing());
	}
}

/*
 * Robolectric tests for how the guide screen seeds the shelf and for the shelf grid on the main
 * screen. The helpers reach into MainActivity's view tree: shelf finds the BookshelfFragment, grid
 * digs the GridView out of the pull-to-refresh wrapper in that fragment's container, and gridBooks
 * reads the cells in adapter order. Tests seed DbHelper, open screens, act through taps, long
 * presses, the Back key and a pull-down, then compare grid order and database contents after each
 * step. StoreTest also uses shelf and mainBar.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import senn.nima.entities.ShelfEntity;
import senn.nima.fragment.BookshelfFragment;
import senn.nima.local.CommonLocal;
import senn.nima.pullrefresh.PullToRefreshGridView;
import senn.nima.readhelper.DbHelper;
import senn.nima.widget.CommonDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * Collects the id of every favourite shelf entry into a sorted set, so comparisons ignore
	 * order and duplicates.
	 */
	private static TreeSet<Integer> shelfBooks(DbHelper db) {
		TreeSet<Integer> ids = new TreeSet<>();
		for (ShelfEntity e : db.getShelfListFav()) {
			ids.add(e.getBookid());
		}
		return ids;
	}

	/** The main screen's shelf fragment (the menu's fragments sit in another container). */
	static BookshelfFragment shelf(MainActivity main) {
		return (BookshelfFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The main screen's own title bar (the sliding menu holds a second one). */
	static View mainBar(MainActivity main, int id) {
		// Climbs two parents from the fragment's view, so findViewById searches only the main
		// screen's part and not the menu's bar, which has the same ids.
		return ((View) shelf(main).getView().getParent().getParent()).findViewById(id);
	}

	private static GridView grid(MainActivity main) {
		FrameLayout box = (FrameLayout) shelf(main).getView().findViewById(R.id.container);
		// The container's first child is the PullToRefreshGridView; getRefreshableView returns the
		// inner GridView that holds the adapter.
		return ((PullToRefreshGridView) box.getChildAt(0)).getRefreshableView();
	}

	/** Book ids in grid order, the blank cell (0) last. */
	private static List<Integer> gridBooks(GridView grid) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((ShelfEntity) grid.getAdapter().getItem(i)).getBookid());
		}
		return ids;
	}

	private static void tap(GridView grid, int position) {
		// The position doubles as the row id, and the child view at that position is passed as the
		// clicked view.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void longTap(GridView grid, int position) {
		// Calls the listener directly and asserts that it consumed the long press, then lets the
		// resulting UI changes run.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position));
		Wait.run(100);
	}

	@Test
	public void guideChoicesSeedShelfAndLaterStartGoesToMain() {
		MainLoading splash = Robolectric.buildActivity(MainLoading.class).setup().get();
		// Lets the splash screen's delay pass before looking for the activity it started.
		Wait.run(2500);
		GuideActivity guide = Wait.next(splash, GuideActivity.class);
		DbHelper db = DbHelper.Instance(guide);
		int[] choices = {R.id.ivMale, R.id.ivFemale, R.id.ivMisc};
		// Expected shelf ids for each choice, in the same order as choices: male, female, misc.
		List<List<Integer>> books = Arrays.asList(Arrays.asList(1, 2, 3, 9, 10, 11), Arrays.asList(4, 5, 6), Arrays.asList(7, 8));
		MainActivity main = null;
		for (int g = 0; g < 3; g++) {
			// Empties the shelf before each choice, so the set compared below comes from that
			// choice alone.
			for (ShelfEntity e : db.getShelfListFav()) {
				db.deleteShelf(e.getId());
			}
			if (g > 0) {
				// The first round uses the guide that the splash opened; later rounds build a
				// fresh one.
				guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			}
			guide.findViewById(choices[g]).performClick();
			assertEquals(new TreeSet<>(books.get(g)), shelfBooks(db));
			assertTrue(guide.isFinishing());
			main = Wait.next(guide, MainActivity.class);
			// The stored sex is the choice index plus one: male 1, female 2, misc 3.
			assertEquals(g + 1, CommonLocal.getInstance().getSex());
		}
		// The misc shelf is what the main screen shows: its two books and the blank cell.
		Wait.run(500);
		List<Integer> cells = gridBooks(grid(main));
		assertEquals(new TreeSet<>(Arrays.asList(7, 8, 0)), new TreeSet<>(cells));
		// The blank cell follows the books, so with two books it sits at index 2.
		assertEquals(0, (int) cells.get(2));

		// With a sex stored, a second start of the splash finishes itself and goes straight to
		// MainActivity instead of the guide.
		MainLoading later = Robolectric.buildActivity(MainLoading.class).setup().get();
		Wait.run(2500);
		assertTrue(later.isFinishing());
		Wait.next(later, MainActivity.class);
	}

	@Test
	public void shelfGridReadsOpensSelectsAndDeletes() {
		CommonLocal.getInstance().setGetComment(false);
		CommonLocal.getInstance().setFirstBookshelf(false);
		DbHelper db = DbHelper.Instance(RuntimeEnvironment.getApplication());
		// Book 1 is being read at chapter 103; books 4 and 5 were never opened.
		db.setBookShelf(1, "林远山", "青云剑录", 103, 250, "第三章", "", 0.4f, new Date(3000), true);
		db.setBookShelf(4, "苏晚晴", "雨巷里的咖啡馆", 0, 0, "", "", 0.1f, new Date(2000), true);
		db.setBookShelf(5, "沈若溪", "长安花事", 0, 0, "", "", 0.1f, new Date(1000), true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.run(2000);
		GridView grid = grid(main);
		// Grid order follows the last-read dates set above, newest first (3000, 2000, 1000), then
		// the blank cell.
		assertEquals(Arrays.asList(1, 4, 5, 0), gridBooks(grid));
		// Drains activities started during setup, so started() below sees only those from the
		// taps.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}

		// A book with a chapter id resumes reading there, a book never opened (chapter 0) opens
		// its detail screen, and the blank cell opens the store menu.
		tap(grid, 0);
		Intent read = StoreTest.started(main, ReadActivity.class);
		assertEquals(1, read.getIntExtra("bid", 0));
		assertEquals(103, read.getIntExtra("cid", 0));
		assertTrue(read.getBooleanExtra("continueread", false));
		tap(grid, 1);
		assertEquals(4, StoreTest.started(main, BookDetailActivity.class).getIntExtra("bid", 0));
		tap(grid, 3);
		assertTrue(main.isMenuShowing());
		StoreTest.back(main);
		assertFalse(main.isMenuShowing());

		// Long press enters edit mode with that book selected; a tap on another cell adds it.
		View delBar = shelf(main).getView().findViewById(R.id.delLayout);
		Button delete = (Button) delBar.findViewById(R.id.btnDelete);
		// A long press on cell 1 (book 4) starts edit mode with one book selected, swaps in the
		// manager title and hides the right button.
		longTap(grid, 1);
		assertEquals(View.VISIBLE, delBar.getVisibility());
		assertEquals("删除(1)", delete.getText().toString());
		assertEquals(main.getString(R.string.bookshelf_manager), ((TextView) mainBar(main, R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, mainBar(main, R.id.btnRight).getVisibility());
		// In edit mode, a swipe no longer opens the menu.
		StoreTest.swipeLeft(main);
		assertFalse(main.isMenuShowing());
		// In edit mode, a click on a cell toggles its selection; here it adds book 5, making two.
		grid.getChildAt(2).performClick();
		assertEquals("删除(2)", delete.getText().toString());

		delete.performClick();
		CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(main.getString(R.string.msg_delete_collect), ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
		ask.findViewById(R.id.btn_ok).performClick();
		Wait.run(100);
		assertFalse(ask.isShowing());
		// Books 4 and 5 are gone from both the database and the grid, and edit mode has ended.
		assertEquals(new TreeSet<>(Arrays.asList(1)), shelfBooks(db));
		assertEquals(Arrays.asList(1, 0), gridBooks(grid));
		assertEquals(View.GONE, delBar.getVisibility());
		assertEquals(View.VISIBLE, mainBar(main, R.id.btnRight).getVisibility());

		// A pull-down reloads the shelf from the database and the header goes back.
		db.setBookShelf(5, "沈若溪", "长安花事", 0, 0, "", "", 0.1f, new Date(1000), true);
		// The drag goes to the grid's parent, the pull-to-refresh view; book 5 shows only after
		// the reload, and a scroll of 0 means the header has closed.
		StoreTest.pullDown((View) grid.getParent());
		assertEquals(Arrays.asList(1, 5, 0), gridBooks(grid));
		assertEquals(0, ((View) grid.getParent()).getScrollY());

		// Unselecting the only book and deleting is refused; Back leaves edit mode, then asks to exit.
		longTap(grid, 0);
		grid.getChildAt(0).performClick();
		assertEquals("删除(0)", delete.getText().toString());
		delete.performClick();
		assertEquals("请选择书籍", ShadowToast.getTextOfLatestToast());
		assertEquals(new TreeSet<>(Arrays.asList(1, 5)), shelfBooks(db));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The first Back only leaves edit mode and shows no dialog; the second Back asks whether
		// to exit.
		StoreTest.back(main);
		assertEquals(View.GONE, delBar.getVisibility());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		StoreTest.back(main);
		CommonDialog exit = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.msg_exit_app), ((TextView) exit.findViewById(R.id.tvMessage)).getText().toString());
	}
}

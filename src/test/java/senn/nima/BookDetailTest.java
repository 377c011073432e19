/*
 * Robolectric tests of the book detail page and its full chapter list. Each test builds the
 * activity with a bid and optional cid, bname and isRead extras, and waits for loading. It then
 * checks views, toasts, DbHelper rows and the intents the activity starts. Book 2 covers a full
 * load and book 99 the path where the book cannot be fetched. Shelf rows written for books 1 and 5
 * before building set up the shelf state the pages read.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import senn.nima.entities.AppChapterItem;
import senn.nima.entities.ShelfEntity;
import senn.nima.local.CatalogLocal;
import senn.nima.pullrefresh.ILoadingLayout;
import senn.nima.pullrefresh.PullToRefreshListView;
import senn.nima.readhelper.DbHelper;
import senn.nima.utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

	/**
	 * Builds the activity, waits, then drains every activity started during loading, so later
	 * started checks see only what the test's own taps start.
	 */
	private static BookDetailActivity detail(Intent intent) {
		BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		Wait.run(2000);
		// The empty body is enough: each call removes one intent from the queue.
		while (shadowOf(d).getNextStartedActivity() != null) {
		}
		return d;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsBookExpandsTextAndTogglesShelf() {
		BookDetailActivity d = detail(new Intent().putExtra("bid", 2));
		DbHelper db = DbHelper.Instance(d);
		assertEquals(View.VISIBLE, d.findViewById(R.id.scrollPanel).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.error).getVisibility());
		assertEquals("星火炼神", text(d, R.id.bookName));
		// The first chapter is fetched ahead into a file and the chapter table.
		assertTrue(new FileHelper().isExist(2, 201));
		assertEquals(201, db.findFristChapter(2).chapterId);
		assertEquals("星火炼神", db.selectBook(2).name);

		// The short introduction fits in 8 lines: no toggle shown, but the toggle works both ways.
		TextView desc = (TextView) d.findViewById(R.id.bookDesc);
		TextView toggle = (TextView) d.findViewById(R.id.display);
		assertEquals(View.GONE, toggle.getVisibility());
		toggle.performClick();
		// Expanded means maxLines 100 and collapsed means 8, with the label switching between
		// retract and display.
		assertEquals(100, desc.getMaxLines());
		assertEquals(d.getString(R.string.retract), toggle.getText().toString());
		toggle.performClick();
		assertEquals(8, desc.getMaxLines());
		assertEquals(d.getString(R.string.display), toggle.getText().toString());

		// Book 2's class holds four other books: three a page, "more" shows the fourth, then wraps to the first page.
		AdapterView<?> related = (AdapterView<?>) d.findViewById(R.id.relateBookList);
		View moreRelated = d.findViewById(R.id.btnMoreRelateBook);
		assertEquals(Arrays.asList(3, 9, 10), StoreTest.rows(related.getAdapter()));
		moreRelated.performClick();
		assertEquals(Arrays.asList(11), StoreTest.rows(related.getAdapter()));
		// Position 0 of the second related page is book 11, which opens as a new detail page.
		related.performItemClick(null, 0, 0);
		assertEquals(11, StoreTest.started(d, BookDetailActivity.class).getIntExtra("bid", 0));
		moreRelated.performClick();
		assertEquals(Arrays.asList(3, 9, 10), StoreTest.rows(related.getAdapter()));

		Button fav = (Button) d.findViewById(R.id.btnAddBookshelf);
		assertEquals(d.getString(R.string.NoFaved), fav.getText().toString());
		// Drains services started while loading, so the next check sees only the one the shelf
		// button starts.
		while (shadowOf(d).getNextStartedService() != null) {
		}
		fav.performClick();
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(d.getString(R.string.Faved), fav.getText().toString());
		ShelfEntity shelf = db.getBookShelf(2);
		// The new shelf row reads from chapter 201 and records 204 as the newest chapter.
		assertEquals(201, shelf.getChapterid());
		assertEquals(204, shelf.getNewChapterId());
		assertTrue(MApplication.isBookshelfChange);
		assertEquals("senn.nima.service.action.CACHEBOOK_SERVICE", shadowOf(d).getNextStartedService().getAction());
		fav.performClick();
		assertEquals("成功从书架上删除", ShadowToast.getTextOfLatestToast());
		assertNull(db.getBookShelf(2));
		assertEquals(d.getString(R.string.NoFaved), fav.getText().toString());

		// Free reading still works after the book is removed from the shelf, and passes 201 as cid
		// and 204 as lastChapterId.
		d.findViewById(R.id.btnFreeRead).performClick();
		Intent read = StoreTest.started(d, ReadActivity.class);
		assertEquals(2, read.getIntExtra("bid", 0));
		assertEquals(201, read.getIntExtra("cid", 0));
		assertEquals(204, read.getIntExtra("lastChapterId", 0));

		d.findViewById(R.id.btnMoreChapter).performClick();
		BookDetailChapterMoreActivity chapters = Wait.next(d, BookDetailChapterMoreActivity.class);
		Wait.run(2000);
		assertEquals("《星火炼神》目录", text(chapters, R.id.tvTitle));
		Adapter rows = StoreTest.pullList(chapters.getWindow().getDecorView()).getRefreshableView().getAdapter();
		assertEquals(5, rows.getCount()); // four chapters and the load-more footer
		assertEquals(204, ((AppChapterItem) rows.getItem(3)).chapterId);
	}

	@Test
	public void detailOfMissingBookShowsErrorAndRefusesActions() {
		BookDetailActivity d = detail(new Intent().putExtra("bid", 99));
		View error = d.findViewById(R.id.error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.scrollPanel).getVisibility());
		d.findViewById(R.id.btnFreeRead).performClick();
		assertEquals("书籍信息获取错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.btnAddBookshelf).performClick();
		assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
		assertNull(DbHelper.Instance(d).getBookShelf(99));
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		Wait.run(2000);
		assertEquals(View.VISIBLE, error.getVisibility());

		// Without a book id nothing is asked for; a book already on the shelf says so at once.
		assertEquals(View.VISIBLE, detail(new Intent()).findViewById(R.id.error).getVisibility());
		// The shelf row is written before the page is built, so the button state comes from the
		// database during loading.
		DbHelper.Instance(d).setBookShelf(5, "沈若溪", "长安花事", 501, 0, "", "", 0.1f, new Date(), true);
		assertEquals(d.getString(R.string.Faved), text(detail(new Intent().putExtra("bid", 5)), R.id.btnAddBookshelf));
	}

	@Test
	public void chapterListMarksCurrentChapterAndReads() {
		DbHelper db = DbHelper.Instance(RuntimeEnvironment.getApplication());
		db.setBookShelf(1, "林远山", "青云剑录", 103, 0, "", "", 0.4f, new Date(), true);
		Intent intent = new Intent().putExtra("bid", 1).putExtra("cid", 103).putExtra("bname", "青云剑录");
		BookDetailChapterMoreActivity more = Robolectric.buildActivity(BookDetailChapterMoreActivity.class, intent).setup().get();
		Wait.run(2000);
		PullToRefreshListView list = StoreTest.pullList(more.getWindow().getDecorView());
		ListView lv = list.getRefreshableView();
		int orange = more.getResources().getColor(R.color.bgora);
		for (int i = 0; i < 5; i++) {
			TextView name = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.chapterName);
			assertEquals("row " + i, i == 2, name.getCurrentTextColor() == orange);
		}
		// All five chapters came in one page, so the footer shows no more data.
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, StoreTest.footer(list));
		// A shelf book's catalog is kept for the next visit.
		assertEquals(5, CatalogLocal.getInstance().getCatalog(1).size());
		// A pull-down after the last page has come reloads the catalog and the header goes back.
		StoreTest.pullDown(list);
		Wait.run(2000);
		assertEquals(0, list.getScrollY());

		// Without isRead, row 3 opens the reader at 104 and the list stays open beneath it.
		lv.performItemClick(null, 3, 3);
		Intent read = StoreTest.started(more, ReadActivity.class);
		assertEquals(104, read.getIntExtra("cid", 0));
		assertEquals(1, read.getIntExtra("bid", 0));
		assertFalse(more.isFinishing());

		// Opened from the reader (isRead), a tap replaces the list with the reader.
		intent.putExtra("isRead", true);
		more = Robolectric.buildActivity(BookDetailChapterMoreActivity.class, intent).setup().get();
		Wait.run(2000);
		lv = StoreTest.pullList(more.getWindow().getDecorView()).getRefreshableView();
		lv.performItemClick(null, 0, 0);
		read = StoreTest.started(more, ReadActivity.class);
		assertEquals(101, read.getIntExtra("cid", 0));
		// FLAG_ACTIVITY_CLEAR_TOP brings back a reader already in the task instead of stacking a
		// second one.
		assertTrue((read.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(more.isFinishing());

		// A book the server does not know: the error view.
		more = Robolectric.buildActivity(BookDetailChapterMoreActivity.class, new Intent().putExtra("bid", 99)).setup().get();
		Wait.run(2000);
		assertEquals(View.VISIBLE, more.findViewById(R.id.error).getVisibility());
	}
}

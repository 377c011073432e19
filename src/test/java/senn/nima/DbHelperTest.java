/*
 * Checks DbHelper, the local database reached through DbHelper.Instance, on three groups of rules:
 * shelf rows keyed by book id, which shelf books still need caching, and stored chapters. Each
 * test writes with setBookShelf or insertChapter and reads back through the matching getters.
 * shelfBooksLeftToCache expects the shelf to hold no rows when it begins.
 */
package senn.nima;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import senn.nima.entities.IChapterEntity;
import senn.nima.entities.ShelfEntity;
import senn.nima.readhelper.DbHelper;

/** The shelf, chapter and caching rules of the local database. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
	/**
	 * JUnit builds a new test object for each test method, so this initialiser runs once per test.
	 */
	private final DbHelper db = DbHelper.Instance(RuntimeEnvironment.getApplication());

	@Test
	public void shelfUpsertAndDelete() {
		// not on the shelf and not to be added: nothing happens
		db.setBookShelf(7, "陈知秋", "火星农场日记", 701, 0, "第一章", "c7.png", 0f, new Date(1000), false);
		assertNull(db.getBookShelf(7));

		// The last argument adds the book when it is not yet on the shelf. The Date is the
		// last-read time that orders getShelfListFav.
		db.setBookShelf(7, "陈知秋", "火星农场日记", 701, 0, "第一章", "c7.png", 0f, new Date(1000), true);
		db.setBookShelf(1, "林远山", "青云剑录", 101, 0, "第一章", "c1.png", 0f, new Date(2000), true);
		ShelfEntity seven = db.getBookShelf(7);
		assertEquals("火星农场日记", seven.getBookname());
		assertEquals("陈知秋", seven.getAuthor());
		assertEquals(0, seven.getDownloadfinish());
		assertTrue(seven.getNeedupload());

		// an update moves the reading place but keeps the book's name and does not add a row
		db.setBookShelf(7, "?", "?", 703, 120, "第三章", "c7.png", 0.5f, new Date(3000), true);
		seven = db.getBookShelf(7);
		assertEquals(703, seven.getChapterid());
		assertEquals(120, seven.getPos());
		assertEquals("第三章", seven.getChaptername());
		assertEquals(0.5f, seven.getProgress(), 0.001f);
		assertEquals("火星农场日记", seven.getBookname());
		List<ShelfEntity> shelf = db.getShelfListFav();
		assertEquals(2, shelf.size());
		assertEquals(7, shelf.get(0).getBookid()); // last read first

		// Stores the newest chapter id for book 1, which getNewChapterId then returns.
		db.updateBookShelfNeedUpdate(1, 105);
		assertEquals(105, db.getBookShelf(1).getNewChapterId());

		// deleteShelf takes the row id, deleteShelfBook the book id
		int rowOfSeven = seven.getId();
		// Here the row id differs from the book id, so deleteShelf(7) below matches no row and the
		// shelf keeps both books.
		assertNotEquals(rowOfSeven, 7);
		db.deleteShelf(7);
		assertEquals(2, db.getShelfListFav().size());
		db.deleteShelf(rowOfSeven);
		assertNull(db.getBookShelf(7));
		assertNotNull(db.getBookShelf(1));
		// deleteShelfBook removes the row by book id, which leaves the shelf empty.
		db.deleteShelfBook(1);
		assertTrue(db.getShelfListFav().isEmpty());
	}

	@Test
	public void shelfBooksLeftToCache() {
		// With no shelf rows there is nothing left to cache, and the call gives null rather than
		// an empty result.
		assertNull(db.getShelfAndUncache());
		db.setBookShelf(1, "林远山", "青云剑录", 101, 0, "", "", 0f, new Date(1000), true);
		db.setBookShelf(2, "石中火", "星火炼神", 201, 0, "", "", 0f, new Date(2000), true);
		db.updateBookShelfDownloadFinish(2);
		assertTrue(db.getBookShelf(2).isDownloadfinish());
		// Book 2 is marked finished, so book 1 is the one still to cache. Once book 1 is finished
		// too, the result is null again.
		assertEquals(1, db.getShelfAndUncache().getBookid());
		db.updateBookShelfDownloadFinish(1);
		assertNull(db.getShelfAndUncache());
	}

	@Test
	public void chaptersInsertReplaceAndFind() {
		// The helper takes the next and previous ids as strings; "0" is the previous id of a
		// book's first chapter.
		db.insertChapter(chapter(701, 7, "702", "0", "第一章"));
		db.insertChapter(chapter(702, 7, "703", "701", "第二章"));
		db.insertChapter(chapter(101, 1, "102", "0", "第一章"));
		assertEquals("第二章", db.selectChapter(702).chapterName);
		assertEquals("703", db.selectChapter(702).nextChapterId);
		assertNull(db.selectChapter(703));

		// Inserting an existing id replaces its row, so the new name shows and the count stays at
		// 3.
		db.insertChapter(chapter(702, 7, "703", "701", "第二章（修订）"));
		assertEquals("第二章（修订）", db.selectChapter(702).chapterName);
		assertEquals(3, db.getChapters().size());
		// a chapter without a known next one does not count as cached
		db.insertChapter(chapter(703, 7, null, "702", "第三章"));
		assertNull(db.selectChapter(703));

		// Returns chapter 701 for book 7 and 101 for book 1, and null for book 2, which has no
		// chapters stored.
		assertEquals(701, db.findFristChapter(7).id);
		assertEquals(101, db.findFristChapter(1).id);
		assertNull(db.findFristChapter(2));
		// Clears every book's chapters, not only one book's.
		db.deleteChapters();
		assertNull(db.selectChapter(701));
	}

	private static IChapterEntity chapter(int id, int bookId, String next, String previous, String name) {
		IChapterEntity c = new IChapterEntity();
		c.id = id;
		c.bookId = bookId;
		c.nextChapterId = next;
		c.previousChapterId = previous;
		c.chapterName = name;
		return c;
	}
}

/*
 * Checks BookUtils and BookDetailUtils against the server, along with the pure helpers ZheStatus,
 * Common and CharConverter. The list tests turn results into ordered book ids through the ids
 * helper, so the server's search, filter, order and paging rules appear as exact id sequences. A
 * request the server refuses is expected to give null, while a valid request with no data gives an
 * empty list. GetChapterDetail returns either a chapter or a ZheStatus, and the ZheStatus codes
 * map to fixed messages.
 */
package senn.nima;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import senn.nima.component.BookDetailUtils;
import senn.nima.component.BookUtils;
import senn.nima.component.Common;
import senn.nima.entities.AppBookClass;
import senn.nima.entities.AppBookDetail;
import senn.nima.entities.AppBookDetailMore;
import senn.nima.entities.AppBookIndex;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.AppChapterList;
import senn.nima.entities.HotBook;
import senn.nima.entities.KeyValue;
import senn.nima.entities.ZheStatus;
import senn.nima.utils.CharConverter;

/** BookUtils / BookDetailUtils against the stand-in server, ZheStatus messages, Common's page count and MD5, CharConverter. */
@RunWith(RobolectricTestRunner.class)
public class NetParsingTest {
	@Test
	public void bookListsFollowSearchFilterOrderAndPage() {
		// The two-argument form searches by a keyword; each keyword gives its matching ids in the
		// order shown.
		assertEquals("[1, 3]", ids(BookUtils.getBookList(1, "林远山")).toString());
		assertEquals("[2, 7]", ids(BookUtils.getBookList(1, "火")).toString());
		// browse: class 0 (any), gender 1, most read first
		List<AppBookDetail> male = BookUtils.getBookList(1, "0", "1");
		assertEquals("[2, 1, 9, 10, 11, 3]", ids(male).toString());
		assertEquals("星火炼神", male.get(0).getName());
		assertEquals("石中火", male.get(0).getAuthor());
		assertTrue(male.get(0).getCover().endsWith(".png"));
		// The five-argument form returns the same six books as the three-argument browse, in a
		// different order.
		assertEquals("[3, 11, 10, 2, 9, 1]", ids(BookUtils.getBookList(1, "", "0", "1", "2")).toString());
		assertEquals("[4]", ids(BookUtils.getBookList(1, "", "3", "0", "1")).toString());
		// Page 2 of that browse has no books and comes back as an empty list, not null.
		assertTrue(BookUtils.getBookList(2, "0", "1").isEmpty());
		// a request the server refuses gives null, not an empty list
		assertNull(BookUtils.getBookList(1, "", "0", "0", "9"));
	}

	@Test
	public void indexClassesHotBooksAndKeys() {
		// Index page "1" has five sections ordered from 1. The first section recommends six books
		// by image, book 2 first.
		List<AppBookIndex> all = BookUtils.getBooksAtIndexPage("1");
		assertEquals(5, all.size());
		assertEquals(1, all.get(0).getOrder());
		assertEquals(2, all.get(0).getImgCommend().get(0).bookId);
		assertEquals(6, all.get(0).getImgCommend().size());
		List<AppBookIndex> misc = BookUtils.getBooksAtIndexPage("4");
		assertEquals(4, misc.size());
		assertEquals(2, misc.get(1).getImgCommend().size());
		// An unknown index page gives null.
		assertNull(BookUtils.getBooksAtIndexPage("9"));

		List<AppBookClass> classes = BookUtils.getBookClass();
		assertEquals(6, classes.size());
		assertEquals("玄幻", classes.get(0).getName());
		assertEquals(2, classes.get(2).getGender());

		// Gender 2's hot books come in the order the server ranks them, not by id. Each carries
		// its first chapter id, 501 for book 5.
		List<HotBook> female = BookUtils.getHotBooks(2);
		List<Integer> ids = new ArrayList<>();
		for (HotBook b : female)
			ids.add(b.getBookId());
		assertEquals("[5, 4, 6]", ids.toString());
		assertEquals(501, female.get(0).getFirstChapterId());

		List<KeyValue> keys = BookUtils.getHotSearchKeys(1);
		assertEquals(3, keys.size());
		assertEquals("林远山", keys.get(0).getValue());
	}

	@Test
	public void detailChaptersAndTheirErrors() {
		AppBookDetailMore detail = BookDetailUtils.getBookDetail(2);
		assertEquals("星火炼神", detail.name);
		assertEquals("玄幻", detail.bookClassName);
		assertEquals(4, detail.totalChapter);
		assertEquals(201, detail.firstChapterId);
		assertEquals(204, detail.lastChapterId);
		assertEquals("[3, 9, 10, 11]", ids(detail.relateBooks).toString());
		// An unknown book id gives null rather than an empty detail.
		assertNull(BookDetailUtils.getBookDetail(99));

		// Book 1 has five chapters, so a page size of 2 gives pages of 2, 2 and 1. Page 3 is
		// marked last and holds only chapter 105.
		AppChapterList page1 = BookDetailUtils.getChapterList(1, 1, 2);
		assertFalse(page1.isLastPage);
		assertEquals(102, page1.chapterList.get(1).chapterId);
		AppChapterList page3 = BookDetailUtils.getChapterList(1, 3, 2);
		assertTrue(page3.isLastPage);
		assertEquals(1, page3.chapterList.size());
		assertEquals(105, page3.chapterList.get(0).chapterId);
		assertNull(BookDetailUtils.getChapterList(99, 1, 2));

		// The method returns Object: an AppChapterDetail on success and a ZheStatus on error, so
		// callers check the type before casting.
		AppChapterDetail first = (AppChapterDetail) BookDetailUtils.GetChapterDetail(1, 101);
		// 0 marks that there is no previous chapter (before 101) or no next one (after 105).
		assertEquals(0, first.preChapterId);
		assertEquals(102, first.nextChapterId);
		assertFalse(first.content.isEmpty());
		assertEquals(0, ((AppChapterDetail) BookDetailUtils.GetChapterDetail(1, 105)).nextChapterId);
		Object missing = BookDetailUtils.GetChapterDetail(1, 999);
		assertTrue(missing instanceof ZheStatus);
		assertEquals(11, ((ZheStatus) missing).getErrStatus());
		assertEquals("章节不存在。", ((ZheStatus) missing).getErrorMessage());
	}

	@Test
	public void statusMessages() {
		// Codes and messages pair up by index. Codes 0 and 2 both give the network-failure
		// message.
		int[] codes = { 1, 11, 50, 100, 101, 200, 0, 2 };
		String[] messages = { "来源错误。", "章节不存在。", "数据库错误。", "未知错误。", "无数据。", "操作成功。",
				"访问网络失败，请检查设置或重试", "访问网络失败，请检查设置或重试" };
		ZheStatus status = new ZheStatus();
		for (int i = 0; i < codes.length; i++) {
			status.setErrStatus(codes[i]);
			assertEquals(messages[i], status.getErrorMessage());
		}
	}

	@Test
	public void pageCountAndMd5() {
		// GetPageCount rounds up: 25 items at 10 per page are 2 full pages plus 5, so 3. 20
		// divides evenly into 2, 1 item still needs one page, and 0 items give 0 pages.
		assertEquals(3, Common.GetPageCount(25, 10));
		assertEquals(2, Common.GetPageCount(20, 10));
		assertEquals(1, Common.GetPageCount(1, 20));
		assertEquals(0, Common.GetPageCount(0, 20));
		// Md5 returns 32 lowercase hex digits, and each byte keeps two digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Common.Md5(""));
		// 0x01 in the second byte keeps its leading zero
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Common.Md5("abc"));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", Common.Md5("The quick brown fox jumps over the lazy dog"));
		// Chinese text is hashed as its UTF-8 bytes
		assertEquals("8c919dbf770b2eeab8dcb0400d1cc00a", Common.Md5("免费小说"));
	}

	@Test
	public void chineseCharactersAreTheIdeographsOnly() {
		assertTrue(CharConverter.isChineseCharacter('书'));
		assertTrue(CharConverter.isChineseCharacter('\u4e00'));
		assertFalse(CharConverter.isChineseCharacter('Ж'));
		assertFalse(CharConverter.isChineseCharacter('か'));
		assertFalse(CharConverter.isChineseCharacter('a'));
	}

	/**
	 * Turns the books into their ids, keeping the list's order, so sequences can be compared as
	 * strings.
	 */
	private static List<Integer> ids(List<AppBookDetail> books) {
		List<Integer> ids = new ArrayList<>();
		for (AppBookDetail b : books)
			ids.add(b.getBookId());
		return ids;
	}
}

package senn.nima;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import senn.nima.entities.ReadSettingEntity;
import senn.nima.readhelper.TxtPageFactory;
import senn.nima.utils.FileHelper;

/** Paging of a saved chapter file: positions are UTF-8 byte offsets into it. */
@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {
	/** A chapter as the server sends it: Chinese, some ASCII, punctuation, paragraphs split by \r\n. */
	private static final String TEXT = "青云山脚下有一间铁匠铺，炉火从早烧到晚。陆青十二岁起就在这里拉风箱，手掌上磨出了一层厚茧。\r\n"
			+ "老铁匠姓韩，话不多。\r\n"
			+ "He said: \"OK, 3 days.\" 然后走了。\r\n"
			+ "这天傍晚，一个浑身是雨的客人推门进来，把一柄缺了口的长剑放在案上，说三日后来取。剑身很旧，缺口却是新的。\r\n"
			+ "“好。”\r\n"
			+ "第二天一早，陆青发现那柄剑不见了，案上只留下一枚铜钱和一行字：山上见。他想了很久，终于决定上山去看一看。";
	private final FileHelper files = new FileHelper();
	private byte[] file;

	/** A page a few characters wide and four lines high, so the short text spans many pages. */
	private TxtPageFactory open(String chapterName) throws Throwable {
		Context app = RuntimeEnvironment.getApplication();
		ReadSettingEntity s = new ReadSettingEntity(app);
		assertNull(files.createLocalChapter(9, 901, TEXT));
		file = Files.readAllBytes(new File(files.getFilePath(9, 901)).toPath());
		TxtPageFactory f = new TxtPageFactory(app, 2 * s.marginWidth + 15,
				s.marginTop + s.marginBottom + 4 * (s.fontSize + s.verticalSpacing) + 10, s, 0);
		f.setChapterName(chapterName);
		f.openBook(files.getFilePath(9, 901));
		return f;
	}

	private static int end(TxtPageFactory f) {
		return ReflectionHelpers.<Integer>getField(f, "m_mbBufEnd");
	}

	/** The visible characters of the page on show. */
	private static String shown(TxtPageFactory f) {
		Vector<String> lines = ReflectionHelpers.getField(f, "m_lines");
		return String.join("", lines).replaceAll("\\s", "");
	}

	private String bare(int from, int to) {
		return new String(file, from, to - from, StandardCharsets.UTF_8).replaceAll("\\s", "");
	}

	@Test
	public void pagesForwardJoinUpAndPagingBackReturnsToTheSameStarts() throws Throwable {
		TxtPageFactory f = open("第一章 铁匠铺");
		List<Integer> starts = new ArrayList<>();
		StringBuilder read = new StringBuilder();
		int before = 0;
		for (f.nextPage(); !f.isLastPage(); f.nextPage()) {
			// Each page starts where the one before ended: no character lost or shown twice.
			assertEquals(before, f.getBeginPostion());
			assertTrue(end(f) > before);
			starts.add(before);
			read.append(shown(f));
			before = end(f);
		}
		assertTrue(starts.size() > 4);
		assertEquals(file.length, end(f));
		assertEquals(1f, f.nprogress(), 0f);
		assertEquals(TEXT.replaceAll("\\s", ""), read.toString());

		// Back page by page: the same starts, down to the first page.
		for (int k = starts.size() - 2; k >= 0; k--) {
			f.prePage();
			assertEquals((int) starts.get(k), f.getBeginPostion());
		}
		f.prePage();
		assertTrue(f.isFirstPage());
		assertEquals(0, f.getBeginPostion());

		// Without the pages remembered (as after a font change), back from any page still lands on
		// the start of the page before it (give or take the blank between paragraphs).
		for (int k = 1; k < starts.size(); k++) {
			f.initSetting();
			f.setBeginPos(starts.get(k));
			f.prePage();
			int lo = Math.min(f.getBeginPostion(), starts.get(k - 1));
			assertEquals("", bare(lo, Math.max(f.getBeginPostion(), starts.get(k - 1))));
		}
	}

	@Test
	public void pagingBackFromTheChapterEndLosesNoText() throws Throwable {
		// As when the reader turns back into the previous chapter: its last page, then backwards.
		TxtPageFactory f = open("第一章 铁匠铺");
		f.preChapter();
		assertEquals(file.length, end(f));
		assertEquals(1f, f.nprogress(), 0f);
		assertTrue(bare(0, file.length).endsWith(shown(f)));
		int next = f.getBeginPostion();
		for (int i = 0; i < 100 && next > 0; i++) {
			f.prePage();
			assertTrue(f.getBeginPostion() < next);
			// The page reaches the one shown after it (the title page at the start included).
			assertEquals("", bare(Math.min(end(f), next), next));
			next = f.getBeginPostion();
		}
		assertEquals(0, next);
		f.prePage();
		assertTrue(f.isFirstPage());
	}

	@Test
	public void positionsSurviveOddOffsetsAndProgressJumps() throws Throwable {
		TxtPageFactory f = open(null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 600, Bitmap.Config.RGB_565));
		// An offset inside a Chinese character (as a saved shelf position may be).
		int odd = file.length / 3;
		while ((file[odd] & 0xC0) != 0x80) {
			odd++;
		}
		f.setBeginPos(odd);
		f.onDrawText(canvas);
		int begin = f.getBeginPostion();
		assertTrue(begin > odd && begin <= odd + 2);
		assertTrue(bare(begin, file.length).startsWith(shown(f)));
		assertFalse(shown(f).contains("\uFFFD"));
		int pageEnd = end(f);
		f.nextPage();
		assertEquals(pageEnd, f.getBeginPostion());
		f.prePage();
		assertEquals(begin, f.getBeginPostion());
		// Back from there without remembered pages: the text just before it is on the page.
		f.initSetting();
		f.prePage();
		assertTrue(f.getBeginPostion() < begin);
		assertEquals("", bare(Math.min(end(f), begin), begin));

		// The progress bar's jump (the reader then reloads the page): a float percentage of the
		// bytes, then on to the end.
		f.setProgress(37.5f);
		f.initSetting();
		f.onDrawText(canvas);
		begin = f.getBeginPostion();
		assertTrue(begin >= file.length * 375 / 1000 && begin <= file.length * 375 / 1000 + 2);
		StringBuilder read = new StringBuilder(shown(f));
		for (f.nextPage(); !f.isLastPage(); f.nextPage()) {
			read.append(shown(f));
		}
		assertEquals(bare(begin, file.length), read.toString());

		// At 100% the last full page shows, not an empty one.
		f.setProgress(100);
		f.initSetting();
		f.onDrawText(canvas);
		assertTrue(f.getBeginPostion() < file.length);
		assertEquals(file.length, end(f));
		assertTrue(bare(0, file.length).endsWith(shown(f)) && shown(f).length() > 0);
		f.nextPage();
		assertTrue(f.isLastPage());
	}

	@Test
	public void chapterFilesAreWrittenFoundAndDeleted() throws Throwable {
		assertFalse(files.isExist(3, 301));
		assertNull(files.createLocalChapter(3, 301, "第一段\r\n第二段"));
		assertTrue(files.isExist(3, 301));
		// Paragraphs get a blank line between them; the file is what the reader opens.
		assertEquals("第一段\r\n\r\n第二段", new String(Files.readAllBytes(new File(files.getFilePath(3, 301)).toPath()), StandardCharsets.UTF_8));
		assertNull(files.createLocalChapter(3, 302, "  "));
		assertEquals("章节内容为空", new String(Files.readAllBytes(new File(files.getFilePath(3, 302)).toPath()), StandardCharsets.UTF_8));
		files.deleteChapter(3, 301);
		assertFalse(files.isExist(3, 301));
		assertTrue(files.isExist(3, 302));
		// A copy that breaks off leaves no chapter file behind.
		assertNull(files.WriteFile(FileHelper.FOLDER_PATH + 3, "303.txt", new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("disk full");
			}
		}));
		assertFalse(files.isExist(3, 303));
	}
}

package senn.nima;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import senn.nima.entities.ReadSettingEntity;
import senn.nima.readhelper.TxtPageFactory;
import senn.nima.utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {
	static final String TEXT = "青云山脚下有一间铁匠铺，炉火从早烧到晚。陆青十二岁起就在这里拉风箱，手掌上磨出了一层厚茧。\r\n"
			+ "老铁匠姓韩，话不多。\r\n"
			+ "He said: \"OK, 3 days.\" 然后走了。\r\n"
			+ "这天傍晚，一个浑身是雨的客人推门进来，把一柄缺了口的长剑放在案上，说三日后来取。剑身很旧，缺口却是新的。\r\n"
			+ "“好。”\r\n"
			+ "第二天一早，陆青发现那柄剑不见了，案上只留下一枚铜钱和一行字：山上见。他想了很久，终于决定上山去看一看。";

	private TxtPageFactory factory(String chapterName) throws Throwable { return factory(chapterName, 4); }
	private TxtPageFactory factory(String chapterName, int n) throws Throwable {
		Context app = RuntimeEnvironment.getApplication();
		ReadSettingEntity s = new ReadSettingEntity(app);
		FileHelper files = new FileHelper();
		assertNull(files.createLocalChapter(9, 901, TEXT));
		int w = 2 * s.marginWidth + 15;
		int h = s.marginTop + s.marginBottom + n * (s.fontSize + s.verticalSpacing) + 10;
		TxtPageFactory f = new TxtPageFactory(app, w, h, s, 0);
		f.setChapterName(chapterName);
		f.openBook(files.getFilePath(9, 901));
		return f;
	}

	static Vector<String> lines(TxtPageFactory f) {
		return ReflectionHelpers.getField(f, "m_lines");
	}

	static int end(TxtPageFactory f) {
		return (Integer) ReflectionHelpers.getField(f, "m_mbBufEnd");
	}

	@Test
	public void explore2() throws Throwable {
		for (int n = 2; n <= 7; n++) {
			TxtPageFactory f = factory("第一章 铁匠铺", n);
			f.preChapter();
			System.out.println("n=" + n);
			int prevBegin = Integer.MAX_VALUE;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 40; i++) {
				System.out.println("  " + f.getBeginPostion() + "-" + end(f) + (end(f) != prevBegin ? " GAP/OVERLAP " : "") + lines(f));
				sb.insert(0, String.join("", lines(f)).replaceAll("\\s", ""));
				prevBegin = f.getBeginPostion();
				f.prePage();
				if (f.isFirstPage()) break;
			}
			System.out.println(sb.toString().equals(TEXT.replaceAll("\\s", "")) ? "TEXT OK" : "TEXT BAD " + sb);
		}
	}

	@Test
	public void explore() throws Throwable {
		TxtPageFactory f = factory("第一章 铁匠铺");
		List<int[]> pages = new ArrayList<>();
		f.nextPage();
		while (!f.isLastPage()) {
			System.out.println(f.getBeginPostion() + "-" + end(f) + " " + lines(f));
			pages.add(new int[] { f.getBeginPostion(), end(f) });
			f.nextPage();
		}
		System.out.println("---- back via pageUp");
		for (int[] p : pages) {
			f.initSetting();
			f.setBeginPos(p[0]);
			f.prePage();
			System.out.println(p[0] + " <- " + f.getBeginPostion() + "-" + end(f) + " " + lines(f));
		}
	}
}

package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import senn.nima.entities.IChapterEntity;
import senn.nima.readhelper.PageFactory;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	@Before
	public void battery() {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
	}

	private ReadActivity open(int bid, int cid, boolean continueRead) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class);
		in.putExtra("bid", bid).putExtra("cid", cid).putExtra("bname", "青云剑录").putExtra("author", "林远山")
				.putExtra("cover", "/img/1.png").putExtra("lastChapterId", 105).putExtra("continueread", continueRead);
		ReadActivity a = Robolectric.buildActivity(ReadActivity.class, in).setup().get();
		Wait.run(1500);
		return a;
	}

	private static PageFactory factory(ReadActivity a) {
		return ReflectionHelpers.getField(a, "pagefactory");
	}

	private static IChapterEntity chapter(ReadActivity a) {
		return ReflectionHelpers.getField(a, "entity");
	}

	@Test
	public void explore() {
		ReadActivity a = open(1, 101, false);
		PageFactory f = factory(a);
		System.out.println("entity " + chapter(a).id + " begin " + f.getBeginPostion() + " prog " + f.nprogress());
		View w = a.getWindow().getDecorView();
		System.out.println("size " + w.getWidth() + "x" + w.getHeight() + " level " + f.level);
	}
}

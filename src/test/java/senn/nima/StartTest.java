package senn.nima;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartShowsGuide() {
		MainLoading splash = Robolectric.buildActivity(MainLoading.class).setup().get();
		Wait.run(2500);
		Wait.next(splash, GuideActivity.class);
		assertTrue(MApplication.maleList != null && !MApplication.maleList.isEmpty());
	}
}

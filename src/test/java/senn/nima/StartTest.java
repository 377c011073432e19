/*
 * Checks that a first start of the splash screen opens the guide with the male list loaded, and
 * that pressing Back on the splash and destroying it means no screen is started when its delay
 * runs out.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartShowsGuide() {
		MainLoading splash = Robolectric.buildActivity(MainLoading.class).setup().get();
		Wait.run(2500);
		Wait.next(splash, GuideActivity.class);
		assertTrue(MApplication.maleList != null && !MApplication.maleList.isEmpty());
	}

	@Test
	public void backOnTheSplashOpensNothingLater() {
		ActivityController<MainLoading> splash = Robolectric.buildActivity(MainLoading.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Waits past the splash delay, so a pending start would have fired by now.
		Wait.run(2500);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}

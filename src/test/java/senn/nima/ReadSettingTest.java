/*
 * Checks ReadSettingEntity. A setting changed on one instance must show in any instance built
 * later on the same context, and in an existing instance once readSetting is called. The
 * constructor's boolean argument resets the stored settings to their defaults. Night mode swaps
 * the background and text colours, and setNightOff gives the day colours back even in a later
 * instance.
 */
package senn.nima;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import senn.nima.entities.ReadSettingEntity;

/** The reader's settings as SettingActivity writes them and ReadActivity reads them back. */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsSurviveARoundTripAndResetToDefaults() {
		// Built before the changes below, so only readSetting can bring them into this instance.
		ReadSettingEntity reader = new ReadSettingEntity(app);
		ReadSettingEntity screen = new ReadSettingEntity(app);
		screen.setFontSize(60);
		screen.setChangePage(1);
		screen.setAutoDownLoadCount(5);
		screen.setAutoPlayTime(30);
		screen.setScreenOffTime(120000);
		screen.setBatteryDisplay(1);
		screen.setVolumekey(false);
		screen.setShowfullscreen(false);
		screen.setDisableLight(false);
		screen.setBrightness(90);

		// A reader already open picks the changes up on resume; a new one starts with them.
		for (ReadSettingEntity s : new ReadSettingEntity[] { reader, new ReadSettingEntity(app) }) {
			s.readSetting();
			assertEquals(60, s.getFontSize());
			assertEquals(1, s.getChangePage());
			assertEquals(5, s.getAutoDownLoadCount());
			assertEquals(30, s.getAutoPlayTime());
			assertEquals(120000, s.getScreenOffTime());
			assertEquals(1, s.getBatteryDisplay());
			assertFalse(s.getVolumekey());
			assertFalse(s.getShowfullscreen());
			assertFalse(s.getDisableLight());
			assertEquals(90, s.getBrightness());
		}

		// Building with true resets the stored settings. A fresh instance then reads the defaults:
		// page turn 3, two chapters downloaded ahead, brightness -1 (the system's), and volume
		// keys and full screen on.
		ReadSettingEntity reset = new ReadSettingEntity(app, true);
		ReadSettingEntity read = new ReadSettingEntity(app);
		assertEquals(reset.getFontSize(), read.getFontSize());
		assertTrue(read.getFontSize() != 60);
		assertEquals(3, read.getChangePage());
		assertEquals(2, read.getAutoDownLoadCount());
		assertEquals(-1, read.getBrightness());
		assertTrue(read.getVolumekey());
		assertTrue(read.getShowfullscreen());
	}

	@Test
	public void nightModeKeepsTheDayLookAndGivesItBack() {
		ReadSettingEntity s = new ReadSettingEntity(app);
		s.setBackgroudImage(R.color.style_bg_2);
		s.setTextColor(0xFF263A28);
		s.setInfoTextColor(0xFF101010);
		assertFalse(s.IsOnNightMode());

		// Switches to the read_bg background and a night text colour, and stores the night state.
		s.setNightOn();
		assertTrue(s.IsOnNightMode());
		assertEquals(R.color.read_bg, s.getBackgroudImage());
		assertTrue(s.getTextColor() != 0xFF263A28);
		// Night mode is stored: the next start of the reader is at night too.
		ReadSettingEntity next = new ReadSettingEntity(app);
		assertTrue(next.IsOnNightMode());
		assertEquals(s.getTextColor(), next.getTextColor());

		// Day again, in that later session: background and text colours come back.
		next.setNightOff();
		assertFalse(next.IsOnNightMode());
		assertEquals(R.color.style_bg_2, next.getBackgroudImage());
		assertEquals(0xFF263A28, next.getTextColor());
		// The info text colour is expected to come back as the day text colour 0xFF263A28, not the
		// 0xFF101010 set above.
		assertEquals(0xFF263A28, next.getInfoTextColor());
		// Day mode is stored as well, so a new instance starts in day mode.
		assertFalse(new ReadSettingEntity(app).IsOnNightMode());
	}
}

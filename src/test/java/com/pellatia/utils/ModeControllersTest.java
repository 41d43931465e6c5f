/*
 * Builds each controller around a bare ImageButton and drives it only through performClick, then
 * reads the result back from the default shared preferences and from EngineProbe's playback array.
 * The repeat mode sits in slot 4 of that array and shuffle in slot 5.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import com.pellatia.EngineProbe;
import com.pellatia.library.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repeat and shuffle buttons: each tap moves to the next mode, stores it and hands it to the
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeControllersTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		// Drops the shared lookup and builds it again for this application, so no test sees a
		// lookup left over from an earlier test.
		ResourceHelper.reset();
		ResourceHelper.getInstance(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void repeatButtonCyclesOffAllOne()
	{
		ImageButton button = new ImageButton(app);
		new RepeatModeController(button, app);
		// Three clicks must give 1, 2 and then 0, so the cycle wraps after mode 2. Each step is
		// checked in both the stored preference and the engine.
		for (int mode : new int[] {1, 2, 0})
		{
			button.performClick();
			assertEquals(mode, prefs.getInt("RepeatMode", -1));
			assertEquals(mode, EngineProbe.playback()[4]);
		}
	}

	@Test
	public void shuffleButtonTogglesOnAndOff()
	{
		ImageButton button = new ImageButton(app);
		// The controller gets the same prefs object the test reads, so a stored mode shows up at
		// once under "ShuffleOn".
		ShuffleModeController shuffle = new ShuffleModeController(button, AudioService.obtainFramework(app), prefs);
		button.performClick();
		assertEquals(1, prefs.getInt("ShuffleOn", -1));
		assertEquals(1, EngineProbe.playback()[5]);
		assertEquals(2310, shuffle.getMenuIcon());
		// A second click must bring shuffle back to 0 in both the controller's own mode and the
		// engine's slot.
		button.performClick();
		assertEquals(0, shuffle.getMode());
		assertEquals(0, EngineProbe.playback()[5]);
	}
}

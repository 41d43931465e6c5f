package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.pellatia.EngineProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gapless playback and the crossfade duration reach the engine; gapless keeps the duration list
 * off.
 */
@RunWith(RobolectricTestRunner.class)
public class GaplessPlaybackClickListenerTest
{
	@Test
	public void gaplessAndCrossfadeReachTheEngine()
	{
		PreferencesUI ui = PreferencesUITest.open();
		CheckBoxPreference gapless = (CheckBoxPreference) ui.findPreference("prefKeyGaplessPlayback");
		ListPreference duration = (ListPreference) ui.findPreference("prefKeyCrossfadingDuration");

		gapless.performClick(ui.getPreferenceScreen());
		assertArrayEquals(new int[] {0, 1}, EngineProbe.crossFade());
		// Any click in the list turns the duration list off again while gapless is on.
		duration.setEnabled(true);
		ui.onListItemClick(ui.getListView(), null, 0, 0);
		assertFalse(duration.isEnabled());

		gapless.performClick(ui.getPreferenceScreen());
		assertArrayEquals(new int[] {3, 0}, EngineProbe.crossFade());
		duration.getOnPreferenceChangeListener().onPreferenceChange(duration, "2");
		assertArrayEquals(new int[] {2, 0}, EngineProbe.crossFade());
	}
}

package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.pellatia.EngineProbe;
import com.pellatia.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResourceHelper.reset();
		ResourceHelper.getInstance(RuntimeEnvironment.getApplication());
		PreferencesUI ui = Robolectric.buildActivity(PreferencesUI.class).setup().get();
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

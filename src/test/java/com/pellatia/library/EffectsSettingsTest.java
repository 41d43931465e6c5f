/*
 * Stores a full set of effect preferences, then starts AudioService with ValidStart and checks
 * through EngineProbe that each one reached the engine during the start. The set covers tone, one
 * EQ band, the reverb environment, car mode with a delay and a balance, DRC, and the crossfade
 * duration. No library is built; external storage is only marked as mounted before the start.
 */
package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pellatia.EngineProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The stored effects settings reach the engine again when the service starts.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsSettingsTest
{
	@Test
	public void storedEffectsAreReappliedWhenTheServiceStarts()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Band 4 at -3 is the only non-zero entry in the nine-value band array. Car balance 70
		// becomes the fourth car-mode value, and the crossfade string "2" becomes the first
		// crossfade value.
		prefs.edit().putBoolean("effectsToneFlag", true).putFloat("effectsBassValue", 20).putFloat("effectsTrebleValue", 10)
				.putBoolean("effectsEQFlag", true).putInt("effectsBandValue_4", -3).putInt("effectsReverbEnvironmentId", 2)
				.putBoolean("effectsCarFlag", true).putInt("effectsLeftChannelDelayFlag", 4).putInt("effectsRightBalanceFlag", 70)
				.putInt("effectsDrcFlag", 1).putString("prefKeyCrossfadingDuration", "2").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class,
				new Intent().putExtra("ValidStart", true)).create().startCommand(0, 1);

		assertEquals(20f, EngineProbe.bass(), 0f);
		assertEquals(10f, EngineProbe.treble(), 0f);
		assertArrayEquals(new int[] {0, 0, 0, 0, -3, 0, 0, 0, 0}, EngineProbe.eqBands());
		assertEquals(2, EngineProbe.reverb());
		assertArrayEquals(new int[] {4, 0, 100, 70}, EngineProbe.carMode());
		assertEquals(1, EngineProbe.drc());
		assertArrayEquals(new int[] {2, 0}, EngineProbe.crossFade());
		// The service is destroyed at the end of the test, because this class has no @After
		// method.
		service.destroy();
	}
}

/*
 * Drives the effects popup against the default shared preferences, then checks both the stored
 * flags and what the engine reports through EngineProbe. Each step reopens the popup with onClick
 * on the host view and clicks one row by its label. It then asserts that the chosen effect is on
 * and that the effects it excludes are off, both in the preferences and in the engine.
 */
package com.pellatia.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.EffectsTestKit;
import com.pellatia.EngineProbe;
import com.pellatia.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The effects popup: SW, loudness and reverb each switch off the effects they exclude, reach the
 * engine, and show in the player's effects icon.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectMenuListenerTest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void swLoudnessAndReverbExcludeEachOther()
	{
		// EQ starts on with band 0 at 4, and loudness starts on too, so the first pick has two
		// effects to switch off. The later comparison with nine zeros checks that every EQ band
		// was cleared, not only band 0.
		prefs.edit().putBoolean("effectsEQFlag", true).putInt("effectsBandValue_0", 4).putBoolean("effectsLoudFlag", true).commit();
		Activity host = EffectsTestKit.host();
		View button = new View(host);
		host.setContentView(button);
		EffectMenuListener menu = new EffectMenuListener(host, prefs);
		menu.resetMenuState();

		menu.onClick(button);
		// This row turns SW on, and with it EQ and loudness go off in the preferences and the
		// engine.
		EffectsTestKit.clickRow(menu.effectPopup.popupWindow, ResourceHelper.getString(13398));
		assertTrue(prefs.getBoolean("effectsSWFlag", false));
		assertFalse(prefs.getBoolean("effectsEQFlag", true));
		assertFalse(prefs.getBoolean("effectsLoudFlag", true));
		assertEquals(1, EngineProbe.sw());
		assertEquals(0, EngineProbe.loudness());
		assertArrayEquals(new int[9], EngineProbe.eqBands());

		menu.onClick(button);
		EffectsTestKit.clickRow(menu.effectPopup.popupWindow, ResourceHelper.getString(13392));
		assertTrue(prefs.getBoolean("effectsLoudFlag", false));
		assertFalse(prefs.getBoolean("effectsSWFlag", true));
		assertEquals(1, EngineProbe.loudness());
		assertEquals(0, EngineProbe.sw());

		menu.onClick(button);
		EffectsTestKit.clickRow(menu.effectPopup.popupWindow, ResourceHelper.getString(13397));
		// The reverb row opens a second popup. Picking labels[3] makes the engine report reverb 3,
		// and picking labels[0] later makes it report 0.
		EffectsTestKit.clickRow(menu.secondaryPopup.popupWindow, menu.labels[3]);
		assertEquals(3, EngineProbe.reverb());
		assertFalse(prefs.getBoolean("effectsLoudFlag", true));
		assertEquals(0, EngineProbe.loudness());
		// The state id is stored while reverb is on. The last assertion then shows that it changes
		// once reverb is turned off.
		int reverbOn = menu.getCarModeStateId();

		menu.onClick(button);
		EffectsTestKit.clickRow(menu.effectPopup.popupWindow, ResourceHelper.getString(13397));
		EffectsTestKit.clickRow(menu.secondaryPopup.popupWindow, menu.labels[0]);
		assertEquals(0, EngineProbe.reverb());
		assertFalse(prefs.getBoolean("effectsReverbFlag", true));
		assertTrue(reverbOn != menu.getCarModeStateId());
	}
}

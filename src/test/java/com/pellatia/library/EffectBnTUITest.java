/*
 * Opens the bass-and-treble screen through EffectMenuListener on the EffectsTestKit host, with the
 * graphic EQ flag switched on beforehand. It then turns both knobs and checks the stored
 * preferences, the values EngineProbe reports and the value label. Turning a knob switches the EQ
 * flag off. The on/off toggle sends 0 bass to the engine but keeps the stored 40, which a second
 * press sends again.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellatia.EffectsTestKit;
import com.pellatia.EngineProbe;
import com.pellatia.emp.R;
import com.pellatia.menu.EffectMenuListener;
import com.pellatia.utils.KnobView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bass and treble: turning a knob saves the value, switches the tone control on and reaches the
 * engine; the toggle switches it off and on again.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectBnTUITest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Turns the knob of the block to value and lets go. */
	private static void turn(EffectBnTUI ui, int blockId, int value)
	{
		ViewGroup block = (ViewGroup) ui.findViewById(blockId);
		// The KnobView is the second child (index 1) of each knob block; a change to that block's
		// layout breaks this lookup.
		KnobView knob = (KnobView) block.getChildAt(1);
		knob.setValue(value);
		// The click stands for letting go of the knob, as the helper's doc says; the later asserts
		// rely on it running after setValue.
		knob.performClick();
	}

	@Test
	public void knobsSetToneAndToggleSwitchesItOff()
	{
		// The EQ starts on so the test can show that using the tone control switches it off.
		prefs.edit().putBoolean("effectsEQFlag", true).commit();
		Activity host = EffectsTestKit.host();
		new EffectMenuListener(host, prefs).openBnTUI();
		EffectBnTUI ui = EffectsTestKit.opened(host, EffectBnTUI.class);

		turn(ui, R.id.ebntui_bass, 40);
		turn(ui, R.id.ebntui_treble, 25);
		assertEquals(40f, prefs.getFloat("effectsBassValue", 0), 0f);
		assertTrue(prefs.getBoolean("effectsToneFlag", false));
		assertFalse(prefs.getBoolean("effectsEQFlag", true));
		assertEquals(40f, EngineProbe.bass(), 0f);
		assertEquals(25f, EngineProbe.treble(), 0f);
		assertEquals("40", ((TextView) ui.findViewById(R.id.ebntui_bass).findViewById(R.id.eui_tvValue)).getText().toString());

		// First press: tone off, engine bass 0, stored value still 40. Second press: tone on,
		// engine bass back to 40.
		ui.findViewById(R.id.ebntui_tbOnOff).performClick();
		assertEquals(0f, EngineProbe.bass(), 0f);
		assertEquals(40f, prefs.getFloat("effectsBassValue", 0), 0f);
		ui.findViewById(R.id.ebntui_tbOnOff).performClick();
		assertEquals(40f, EngineProbe.bass(), 0f);
	}
}

/*
 * Opens car mode by picking its menu entry on the EffectsTestKit host. It checks that each seek
 * bar and the DRC button store their values, and that EngineProbe.carMode() changes only while car
 * mode is on. Its four values are the left delay, the right delay, 100, and the balance bar. Reset
 * puts back the defaults.
 */
package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.pellatia.EffectsTestKit;
import com.pellatia.EngineProbe;
import com.pellatia.emp.R;
import com.pellatia.menu.EffectMenuListener;
import com.pellatia.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Car mode: balance, both delays and DRC are saved, and reach the engine only while car mode is
 * on; reset puts them back.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectCarModeTest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Drags the bar to progress and lets go. */
	private static void drag(EffectCarMode ui, int barId, int progress)
	{
		SeekBar bar = (SeekBar) ui.findViewById(barId);
		// The whole touch sequence is replayed on the bar's registered listener with fromUser
		// true, because setProgress alone reports a change not made by the user and no start or
		// stop of tracking.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	@Test
	public void settingsAreSavedAndReachTheEngineWhileCarModeIsOn()
	{
		Activity host = EffectsTestKit.host();
		EffectsTestKit.pickEffect(host, new EffectMenuListener(host, prefs), ResourceHelper.getString(13390));
		EffectCarMode ui = EffectsTestKit.opened(host, EffectCarMode.class);
		// Two presses on the extra-menu button leave car mode off, so the engine still holds the
		// defaults {0, 0, 100, 100}.
		ui.findViewById(R.id.generic_ib_extraMenu).performClick();
		ui.findViewById(R.id.generic_ib_extraMenu).performClick();
		assertArrayEquals(new int[] {0, 0, 100, 100}, EngineProbe.carMode());

		// Off: saved, not sent.
		drag(ui, R.id.leftChannelDelaySeekBar, 7);
		assertEquals(7, prefs.getInt("effectsLeftChannelDelayFlag", 0));
		assertArrayEquals(new int[] {0, 0, 100, 100}, EngineProbe.carMode());

		// A third press turns car mode on; from then on the left delay of 7, saved while car mode
		// was off, reaches the engine along with the new right delay and balance.
		ui.findViewById(R.id.generic_ib_extraMenu).performClick();
		drag(ui, R.id.rightChannelDelaySeekBar, 3);
		drag(ui, R.id.car_sb_balanceBar, 60);
		ui.findViewById(R.id.car_ib_drcOnOff).performClick();
		assertArrayEquals(new int[] {7, 3, 100, 60}, EngineProbe.carMode());
		assertEquals(1, EngineProbe.drc());
		assertEquals(60, prefs.getInt("effectsRightBalanceFlag", 100));

		// Reset returns the engine to {0, 0, 100, 100} with DRC 0 and moves the balance bar back
		// to 100.
		ui.findViewById(R.id.RLResetButton).performClick();
		assertArrayEquals(new int[] {0, 0, 100, 100}, EngineProbe.carMode());
		assertEquals(0, EngineProbe.drc());
		assertEquals(100, ((SeekBar) ui.findViewById(R.id.car_sb_balanceBar)).getProgress());

		// Leaving car mode does not close the screen that opened it.
		ui.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
	}
}

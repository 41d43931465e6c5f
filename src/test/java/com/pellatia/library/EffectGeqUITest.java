/*
 * Tests the graphic EQ screen, opened through the effects menu as the player does. The first test
 * starts with the tone control and the effectsSWFlag setting on, raises band 2 by one step, and
 * checks that the preferences, EngineProbe's nine bands and the band label agree and that the
 * other two effects are off. It then switches the EQ off and tries to leave. The second test saves
 * a user preset under a lowercased built-in name, loads a built-in preset and then the user one,
 * and deletes the user preset again.
 */
package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatia.EffectsTestKit;
import com.pellatia.EngineProbe;
import com.pellatia.emp.R;
import com.pellatia.menu.EffectMenuListener;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Graphic EQ: a band change is saved, reaches the engine and switches off the effects it excludes;
 * user presets are saved, loaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectGeqUITest
{
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Opens the GEQ screen from the effects menu, as the player does. */
	private EffectGeqUI open()
	{
		Activity host = EffectsTestKit.host();
		// The menu entry is picked by its label text, which ResourceHelper supplies for key 13391.
		EffectsTestKit.pickEffect(host, new EffectMenuListener(host, prefs), ResourceHelper.getString(13391));
		return EffectsTestKit.opened(host, EffectGeqUI.class);
	}

	/** Taps band's frequency label, which steps the band up by one. */
	private static void stepUp(EffectGeqUI ui, int bandId)
	{
		ui.findViewById(bandId).findViewById(R.id.band_freq).performClick();
	}

	@Test
	public void bandChangeIsSavedAppliedAndSwitchesOffExcludedEffects() throws Exception
	{
		// Bass 30 and the SW flag are set so the band change can be seen clearing them, both in
		// the preferences and in the engine.
		prefs.edit().putBoolean("effectsToneFlag", true).putFloat("effectsBassValue", 30).putBoolean("effectsSWFlag", true).commit();
		EffectGeqUI ui = open();

		stepUp(ui, R.id.egequi_band02);

		assertEquals(1, prefs.getInt("effectsBandValue_2", 0));
		assertTrue(prefs.getBoolean("effectsEQFlag", false));
		assertFalse(prefs.getBoolean("effectsToneFlag", true));
		assertFalse(prefs.getBoolean("effectsSWFlag", true));
		// The engine holds nine bands, indexes 0 to 8; only band 2 has moved, to 1.
		assertArrayEquals(new int[] {0, 0, 1, 0, 0, 0, 0, 0, 0}, EngineProbe.eqBands());
		assertEquals(0, EngineProbe.sw());
		assertEquals(0f, EngineProbe.bass(), 0f);
		assertEquals("1", ((TextView) ui.findViewById(R.id.egequi_band02).findViewById(R.id.bands_value)).getText().toString());

		// The on/off button switches the EQ off: the engine plays flat.
		ui.eqSettingsButton.performClick();
		assertFalse(prefs.getBoolean("effectsEQFlag", true));
		// The engine may take the change later, so the test waits until all nine bands read 0.
		UtilsTestKit.waitFor(() -> Arrays.equals(new int[9], EngineProbe.eqBands()));

		// Leaving with the unsaved change offers to save it.
		assertFalse(ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void userPresetIsSavedLoadedAndDeleted() throws Exception
	{
		EffectGeqUI ui = open();
		// A user preset may share a built-in's name in another case; deleting it keeps the built-in.
		String name = ui.eqPresetLabels[1].toLowerCase();
		stepUp(ui, R.id.egequi_band00);
		// Bands 0 and 8, the first and the last, are raised so that both ends of the saved file
		// can be checked.
		stepUp(ui, R.id.egequi_band08);

		ui.findViewById(R.id.geq_ib_eqSavePreset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_url)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work queued by the positive button finish before the
		// file is read.
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(ui.getFilesDir(), name + ".peq");
		// The preset file holds one byte per band in band order, and is named after the preset
		// with a .peq suffix in the app's files directory.
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 1}, Files.readAllBytes(file.toPath()));

		EffectsTestKit.clickRow(showPopup(ui, R.id.geq_b_eqLoadPreset), ui.eqPresetLabels[0]);
		// Loading the first built-in preset sets all nine bands to 0, so the next load can be seen
		// to change them.
		assertArrayEquals(new int[9], EngineProbe.eqBands());
		EffectsTestKit.clickRow(showPopup(ui, R.id.geq_b_eqLoadPreset), name);
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 1}, EngineProbe.eqBands());
		assertEquals(name, prefs.getString("effectsCurrentEqName", ""));
		assertEquals(1, prefs.getInt("effectsBandValue_8", 0));

		EffectsTestKit.clickRow(showPopup(ui, R.id.geq_ib_eqDeletePreset), name);
		assertFalse(file.exists());
		// After the deletion the list holds ten entries, and index 1 is still the built-in preset
		// with the original-case label.
		assertEquals(10, ui.eqArrayList.size());
		assertEquals(ui.eqPresetLabels[1], ((EqualizerState) ui.eqArrayList.get(1)).label);
		// Deleting the current preset makes the first built-in label the current name.
		assertEquals(ui.eqPresetLabels[0], prefs.getString("effectsCurrentEqName", ""));
	}

	private static android.widget.PopupWindow showPopup(EffectGeqUI ui, int buttonId)
	{
		ui.findViewById(buttonId).performClick();
		// The popup that the click opens is read from the screen's quickAction field, so
		// EffectsTestKit.clickRow can pick a row by its label.
		return ui.quickAction.popupWindow;
	}
}

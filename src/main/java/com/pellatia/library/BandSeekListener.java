/*
 * Links each vertical band seek bar to the shared EffectGeqUI state. Starting a drag redraws the
 * graph in mode 4, saves the gains and turns EQ on. Every progress change writes the band's gain
 * into mEQGains and into the bar's label. Stopping saves the gains once more.
 */
package com.pellatia.library;

import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.VerticalSeekBar;
import com.pellatia.utils.SeekBarListener;

final class BandSeekListener implements SeekBarListener {
	private EffectGeqUI ui;

	BandSeekListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final synchronized void onStopTracking() {
		// save the final gains to preferences
		EffectsSettings.saveEqBands(ui.prefs, ui.mEQGains);
	}

	@Override
	public final synchronized void onStartTracking(VerticalSeekBar seekBar) {
		// show the current band level in the graph
		ui.mGraphMode = 4;
		ui.mGraphView.setBands(ui.mEQGains, ui.mGraphMode);

		// save gains to preferences
		EffectsSettings.saveEqBands(ui.prefs, ui.mEQGains);
		// enable EQ upon modification
		EffectsSettings.setEqEnabled(ui.prefs, ui.framework, true, false);

		EffectGeqUI.applyButtonBackground(ui, ui.eqSettingsButton, EffectsSettings
				.isEqEnabled(ui.prefs));
		EffectGeqUI.applyButtonBackground(ui, ui.toneSettingsButton, EffectsSettings
				.isToneEnabled(ui.prefs));
	}

	@SuppressWarnings("deprecation")
	@Override
	public final synchronized void onProgressChanged(VerticalSeekBar seekBar,
			int progress, boolean fromUser) {
		// This runs on every change, so the describeActiveEffects toast may show again and again
		// while dragging; an empty message shows nothing.
		String msg = EffectsSettings.describeActiveEffects(0, ui.prefs,
				ui.framework);
		if (msg.length() != 0)
			Toast.makeText(ui.getApplicationContext(), msg,
					Toast.LENGTH_LONG).show();

		((TextView) seekBar.getTag()).setText("" + (progress - 6));
		// Progress is offset by 6 and the id by 10, so a bar with id 12 at progress 9 stores gain
		// 3 in slot 2.
		ui.mEQGains[seekBar.getId() - 10] = (byte) (progress - 6);

		// Only user moves rename the preset, so bars set from code keep the loaded name.
		if (fromUser) {
			if (ui.isFlatGains())
				ui.mPresetName = ui.eqPresetLabels[0];
			else
				ui.mPresetName = ResourceHelper.getString(13475);
			ui.loadPresetButton.setText(ui.mPresetName);
		}
	}
}

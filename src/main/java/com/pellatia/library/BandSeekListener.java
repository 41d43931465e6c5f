package com.pellatia.library;

import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.VerticalSeekBar;
import com.pellatia.utils.VerticalSeekBarListener;

/**
 * Each band bar's tag is its value TextView, and its id minus 10 is the band index.
 */
final class BandSeekListener implements VerticalSeekBarListener {
	private EffectGeqUI ui;

	BandSeekListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final synchronized void onStopTracking() {
	}

	@Override
	public final synchronized void onStartTracking(VerticalSeekBar seekBar) {
		// show the current band level in the graph
		ui.graphMode = 4;
		ui.graphView.setBands(ui.bandLevels, ui.graphMode);

		// save gains to preferences
		EffectSettings.saveEqBands(ui.prefs, ui.bandLevels);
		// enable EQ upon modification
		EffectSettings.setEqEnabled(ui.prefs, ui.commandFramework, true, false);

		ui.setButtonBackground(ui.extraMenuButton, EffectSettings
				.isEqEnabled(ui.prefs));
		ui.setButtonBackground(ui.toneMenuButton, EffectSettings
				.isToneEnabled(ui.prefs));
	}

	@SuppressWarnings("deprecation")
	@Override
	public final synchronized void onProgressChanged(VerticalSeekBar seekBar,
			int progress, boolean fromUser) {
		String msg = EffectSettings.describeActiveEffects(0, ui.prefs,
				ui.commandFramework);
		if (msg.length() != 0)
			Toast.makeText(ui.getApplicationContext(), msg,
					Toast.LENGTH_LONG).show();

		((TextView) seekBar.getTag()).setText("" + (progress - 6));
		// Progress is shifted by 6, so progress 9 stores +3 and progress 0 stores -6.
		ui.bandLevels[seekBar.getId() - 10] = (byte) (progress - 6);

		// Only user drags rename the preset: flat gains pick the first preset name, anything else
		// the custom label.
		if (fromUser) {
			if (ui.isFlatGains())
				ui.presetName = ui.presetNames[0];
			else
				ui.presetName = ResourceHelper.getString(13475);
			ui.loadPresetButton.setText(ui.presetName);
		}
	}
}

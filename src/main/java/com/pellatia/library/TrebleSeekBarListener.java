/*
 * Sends a standard SeekBar's progress to EffectGeqUI.changeTrebleValue on each user change and
 * once more on release. Touching down only makes a debug log call.
 */
package com.pellatia.library;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class TrebleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private EffectGeqUI ui;

	TrebleSeekBarListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes go to changeTrebleValue, and progress set from code is skipped.
		if (fromUser) {
			EffectGeqUI.changeTrebleValue(ui, progress);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	    new StringBuilder("Treble onStartTrackingTouch ").append(seekBar.getProgress());
	    CTrackInfo.debugLog();
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	    new StringBuilder("Treble onStartTrackingTouch ").append(seekBar.getProgress());
	    CTrackInfo.debugLog();
		// Release sends the final position again, so the treble ends at the bar's value.
		int progress = seekBar.getProgress();
		EffectGeqUI.changeTrebleValue(ui, progress);
	}

}

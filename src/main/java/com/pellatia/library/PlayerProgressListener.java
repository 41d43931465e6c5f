/*
 * Sends a vertical seek bar's value to EffectGeqUI.changeTrebleValue. It does so when tracking
 * starts, reading the bar's current progress, and again on each user-driven change. Stopping does
 * nothing.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.VerticalSeekBar;
import com.pellatia.utils.SeekBarListener;

final class PlayerProgressListener implements SeekBarListener {
	private EffectGeqUI ui;

	PlayerProgressListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final synchronized void onStopTracking() {
	}

	@Override
	public final synchronized void onStartTracking(VerticalSeekBar seekBar) {
		new StringBuilder("player onStartTrackingTouch ").append(seekBar.getCurrentProgress());
		CTrackInfo.debugLog();
		int progress = seekBar.getCurrentProgress();
		// Applies the bar's value as treble when a change is finished.
		EffectGeqUI.changeTrebleValue(ui, progress);
	}

	@Override
	public final synchronized void onProgressChanged(VerticalSeekBar seekBar,
			int progress, boolean fromUser) {
		// Progress set from code is skipped, so updating the bar never changes the treble.
		if (fromUser) {
			EffectGeqUI.changeTrebleValue(ui, progress);
		}
	}

}

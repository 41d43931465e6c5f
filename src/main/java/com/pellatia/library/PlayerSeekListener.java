package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.VerticalSeekBar;
import com.pellatia.utils.SeekBarListener;

final class PlayerSeekListener implements SeekBarListener {
	private EffectGeqUI ui;

	PlayerSeekListener(EffectGeqUI ui) {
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

		// Applies the bar's value as bass when a change is finished.
		EffectGeqUI.changeBassValue(ui, progress);
	}

	@Override
	public final synchronized void onProgressChanged(VerticalSeekBar seekBar,
			int progress, boolean fromUser) {
		// Progress set from code is skipped, so updating the bar never changes the bass.
		if (fromUser) {
			EffectGeqUI.changeBassValue(ui, progress);
		}
	}

}

package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.VerticalSeekBar;
import com.pellatia.utils.VerticalSeekBarListener;

final class PlayerSeekListener implements VerticalSeekBarListener {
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

		// Seeks as soon as a drag starts, before the first move arrives.
		ui.seekPlayerTo(progress);
	}

	@Override
	public final synchronized void onProgressChanged(VerticalSeekBar seekBar,
			int progress, boolean fromUser) {
		// Progress set from code is skipped, so updating the bar never triggers a seek.
		if (fromUser) {
			ui.seekPlayerTo(progress);
		}
	}

}

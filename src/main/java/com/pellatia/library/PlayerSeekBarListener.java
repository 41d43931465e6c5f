package com.pellatia.library;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private EffectGeqUI ui;

	PlayerSeekBarListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	// track Player is seeking
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes seek, so updating the bar from code never triggers a seek.
		if (fromUser) {
			ui.seekPlayerTo(progress);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		new StringBuilder("player onStartTrackingTouch ").append(seekBar.getProgress());
		CTrackInfo.debugLog();
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		new StringBuilder("player onStartTrackingTouch ").append(seekBar.getProgress());
		CTrackInfo.debugLog();
		// On release it seeks again with the final position, so the player ends where the thumb
		// stopped.
		int progress = seekBar.getProgress();
		ui.seekPlayerTo(progress);
	}

}

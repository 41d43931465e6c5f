package com.pellatia.library;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private EffectGeqUI ui;

	PlayerSeekBarListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	// bass bar
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes apply, so updating the bar from code never changes the bass.
		if (fromUser) {
			EffectGeqUI.changeBassValue(ui, progress);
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
		// On release the final position is applied once more.
		int progress = seekBar.getProgress();
		EffectGeqUI.changeBassValue(ui, progress);
	}

}

/*
 * On a click, copies the left delay bar's progress into the shared delayValue and shows it in the
 * left delay label. Nothing is saved or applied here; LeftChannelDelayListener stores the bar when
 * a drag ends.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class LeftChannelDelayClickListener implements View.OnClickListener{

	private EffectCarMode   mode;
	
	LeftChannelDelayClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}

	public final void onClick(View paramView)
	{
		new StringBuilder("player").append(this.mode.leftDelaySeekBar.getProgress());
		CTrackInfo.debugLog();
		this.mode.delayValue = this.mode.leftDelaySeekBar.getProgress();
		String skinTemp = "" + this.mode.delayValue;
		this.mode.leftDelayText.setText(skinTemp);
		new StringBuilder("playerSeekbar::onClick#").append(this.mode.leftDelaySeekBar.getProgress());
		CTrackInfo.debugLog();

	}
	
}

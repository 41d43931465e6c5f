/*
 * On a click, copies the right delay bar's progress into the shared delayValue and shows it in the
 * right delay label, logging around it. Nothing is saved or applied here;
 * RightChannelDelayListener does that when a drag ends.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class PlayerSeekBarClickListener implements View.OnClickListener
{
	private EffectCarMode mode;
	
	PlayerSeekBarClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		new StringBuilder("player").append(this.mode.rightDelaySeekBar.getProgress());
		CTrackInfo.debugLog();
		this.mode.delayValue = this.mode.rightDelaySeekBar.getProgress();
		String skinTemp = "" + this.mode.delayValue;
		this.mode.rightDelayText.setText(skinTemp);
		new StringBuilder("playerSeekbar::onClick#").append(this.mode.rightDelaySeekBar.getProgress());
		CTrackInfo.debugLog();
	}
}

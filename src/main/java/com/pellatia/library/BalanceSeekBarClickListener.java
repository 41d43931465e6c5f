/*
 * On a click, copies the balance seek bar's current progress into the car-mode screen's
 * balanceValue and logs around it; it neither splits the value into channel levels nor saves it.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class BalanceSeekBarClickListener implements View.OnClickListener
{
	private EffectCarMode mode;
	
	BalanceSeekBarClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		new StringBuilder("player").append(this.mode.balanceSeekBar.getProgress());
		CTrackInfo.debugLog();
		this.mode.balanceValue = this.mode.balanceSeekBar.getProgress();
		new StringBuilder("playerSeekbar::onClick#").append(this.mode.balanceSeekBar.getProgress());
		CTrackInfo.debugLog();

	}
}

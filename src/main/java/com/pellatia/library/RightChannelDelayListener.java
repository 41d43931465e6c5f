/*
 * Tracks the right channel delay bar on the car-mode screen. While the user drags, each position
 * is mirrored into delayValue and the right delay label, and programmatic changes are ignored. On
 * release, the bar's progress is saved as "effectsRightChannelDelayFlag". The car-mode settings
 * are then applied through commandFramework and EffectCarMode.access$100 is called with false.
 */
package com.pellatia.library;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class RightChannelDelayListener implements SeekBar.OnSeekBarChangeListener{

	private EffectCarMode   mode;

	
	RightChannelDelayListener(EffectCarMode mode)
	{
		this.mode = mode;
	}

	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
	{
		if (paramBoolean)
		{
			new StringBuilder("player onProgressChanged").append(paramInt);
			CTrackInfo.debugLog();
			// delayValue is shared with the left delay bar; the stop handler saves this bar's own
			// position.
			this.mode.delayValue = paramInt;
			String skinTemp = "" + this.mode.delayValue;
			this.mode.rightDelayText.setText(skinTemp);
		}
	}

	public final void onStartTrackingTouch(SeekBar paramSeekBar)
	{
		new StringBuilder("player onStartTrackingTouch ").append(paramSeekBar.getProgress());
		CTrackInfo.debugLog();
	}

	public final void onStopTrackingTouch(SeekBar paramSeekBar)
	{
		int r = paramSeekBar.getProgress();
		EffectsSettings.putIntPref(this.mode.prefs, r, "effectsRightChannelDelayFlag");
		EffectsSettings.applyCarModeParams(this.mode.prefs, this.mode.commandFramework);
		EffectCarMode.access$100(this.mode, false);
	}
}

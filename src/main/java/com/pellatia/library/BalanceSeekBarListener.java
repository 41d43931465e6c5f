/*
 * Turns the balance seek bar's position into left and right channel levels on the car-mode screen
 * and stores both as int preferences. User drags redo the split and save it on each change, then
 * call EffectCarMode.access$100 with false. Releasing the bar redoes the split from the last
 * stored balanceValue. It also runs applyCarModeParams with commandFramework before the same
 * access$100 call.
 */
package com.pellatia.library;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class BalanceSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private EffectCarMode   mode;

	BalanceSeekBarListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt,
	        boolean paramBoolean)
	    {
	      // Progress set from code, where the flag is false, leaves balanceValue and the channel
	      // levels untouched.
	      if (paramBoolean)
	      {
	        new StringBuilder("player").append(this.mode.balanceSeekBar.getProgress());
	        CTrackInfo.debugLog();
	        this.mode.balanceValue = this.mode.balanceSeekBar.getProgress();
	        new StringBuilder("playerSeekbar::onClick#").append(this.mode.balanceSeekBar.getProgress());
	        CTrackInfo.debugLog();
	        
	        // 100 is centered; below attenuates the right channel, above the left one
	        if(this.mode.balanceValue == 100){
	        	this.mode.leftBalance = 100;
	        	this.mode.rightBalance = 100;
	        }
	        else if(this.mode.balanceValue < 100){
	        	this.mode.leftBalance = 100;
	        	this.mode.rightBalance = this.mode.balanceValue;
	        }
	        else if(paramInt > 100){
	        	this.mode.rightBalance = 100;
	        	// Example: position 150 gives left 200 - 150 = 50 and right 100; position 40 in
	        	// the branch above gives left 100 and right 40.
	        	this.mode.leftBalance = 200 - this.mode.balanceValue;
	        }
	        new StringBuilder("lEft Bal is ").append(this.mode.leftBalance);
	        CTrackInfo.debugLog();
	        new StringBuilder("Right Bal is ").append(this.mode.rightBalance);
	        CTrackInfo.debugLog();
	        EffectsSettings.putIntPref(this.mode.prefs, this.mode.leftBalance, "effectsLeftBalanceFlag");
	        EffectsSettings.putIntPref(this.mode.prefs, this.mode.rightBalance, "effectsRightBalanceFlag");
	        EffectCarMode.access$100(this.mode, false);
	      }
	    }

	    public final void onStartTrackingTouch(SeekBar paramSeekBar)
	    {
	      new StringBuilder("player onStartTrackingTouch ").append(paramSeekBar.getProgress());
	      CTrackInfo.debugLog();
	    }

	    public final void onStopTrackingTouch(SeekBar paramSeekBar)
	    {
	      // Uses the balanceValue last set by a drag rather than the bar's progress, so a release
	      // without any drag splits whatever value the screen already held.
	      int balFlag = this.mode.balanceValue;
	      	        
	      if(balFlag == 100){
	      	this.mode.leftBalance = 100;
	      	this.mode.rightBalance = 100;
	      }
	      else if(balFlag < 100){
	      	this.mode.leftBalance = 100;
	      	this.mode.rightBalance = balFlag;
	      }
	      else if(balFlag > 100){
	      	this.mode.rightBalance = 100;
	      	this.mode.leftBalance = 200 - balFlag;
	      }
	      new StringBuilder("lEft Bal is ").append(this.mode.leftBalance);
	      CTrackInfo.debugLog();
	      new StringBuilder("Right Bal is ").append(this.mode.rightBalance);
	      CTrackInfo.debugLog();
	      EffectsSettings.getLeftBalance(this.mode.prefs);
	      EffectsSettings.putIntPref(this.mode.prefs, this.mode.leftBalance, "effectsLeftBalanceFlag");
	      EffectsSettings.putIntPref(this.mode.prefs, this.mode.rightBalance, "effectsRightBalanceFlag");
	      // Only the release path pushes the saved car-mode settings through commandFramework;
	      // drags store preferences without applying them.
	      EffectsSettings.applyCarModeParams(this.mode.prefs, this.mode.commandFramework);
	      EffectCarMode.access$100(this.mode, false);
	    }

}

/*
 * Passes a click straight to the car-mode screen's resetEffects.
 */
package com.pellatia.library;

import android.view.View;

final class ResetClickListener implements View.OnClickListener
{
	private EffectCarMode mode;
	
	ResetClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		this.mode.resetEffects();
	}
}

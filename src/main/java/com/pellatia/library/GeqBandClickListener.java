/*
 * Opens the equalizer preset popup anchored to the clicked view, passing 90 to showPresetPopup.
 */
package com.pellatia.library;

import android.view.View;

final class GeqBandClickListener implements View.OnClickListener
{
	private EffectGeqUI ui;
	
	GeqBandClickListener(EffectGeqUI ui)
	{
		this.ui = ui;
	}
	
	public final void onClick(View paramView)
	{
		EffectGeqUI.showPresetPopup(this.ui, 90, paramView);
	}
}

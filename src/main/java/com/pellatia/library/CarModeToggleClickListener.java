/*
 * Flips car mode. It reads the enabled flag from preferences, sets the opposite through
 * EffectsSettings with commandFramework, then calls EffectCarMode.access$100 with true.
 */
package com.pellatia.library;

import android.view.View;

final class CarModeToggleClickListener implements View.OnClickListener
{
	private EffectCarMode mode;
	
	CarModeToggleClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		boolean bool = EffectsSettings.isCarModeEnabled(this.mode.prefs);

		EffectsSettings.setCarMode(this.mode.prefs, this.mode.commandFramework, !bool);
		EffectCarMode.access$100(this.mode, true);
	}
}

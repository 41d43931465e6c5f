/*
 * Toggles the "effectsDrcFlag" preference, so any stored value other than 1 becomes 1 and 1
 * becomes 0. It then passes the value read back from preferences to EffectCarMode.access$000 and
 * calls access$100 with false.
 */
package com.pellatia.library;

import android.view.View;

final class DrcToggleClickListener implements View.OnClickListener
{
	private EffectCarMode mode;
	
	DrcToggleClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		int drcFlag;
		if (EffectsSettings.getIntPref(this.mode.prefs, "effectsDrcFlag") == 1)
		{
			drcFlag = 0;
		}
		else
		{
			drcFlag = 1;
		}
		EffectsSettings.putIntPref(this.mode.prefs, drcFlag, "effectsDrcFlag");
		EffectCarMode.access$000(this.mode, EffectsSettings.getIntPref(this.mode.prefs, "effectsDrcFlag"));
		EffectCarMode.access$100(this.mode, false);
	}
}

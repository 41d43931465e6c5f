/*
 * A click casts the car-mode screen to an Activity and hands it to AppUtils.pressBack; no help
 * content is opened here.
 */
package com.pellatia.library;

import android.app.Activity;
import android.view.View;

import com.pellatia.utils.AppUtils;

final class ShowHelpClickListener implements View.OnClickListener
{
	private EffectCarMode   mode;

	ShowHelpClickListener(EffectCarMode mode)
	{
		this.mode = mode;
	}
	
	public final void onClick(View paramView)
	{
		AppUtils.pressBack((Activity)this.mode);
	}
}

/*
 * Handles a click by casting the shared EffectGeqUI to an Activity and handing it to
 * AppUtils.pressBack.
 */
package com.pellatia.library;

import android.app.Activity;
import android.view.View;

import com.pellatia.utils.AppUtils;

final class ActivityLaunchClickListener implements View.OnClickListener {
	private EffectGeqUI ui;

	ActivityLaunchClickListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.pressBack((Activity) ui);
	}
}

/*
 * On click, dismisses the UI's quickAction, then passes the stored ActionItem's action id to
 * EffectGeqUI.deletePreset, the same flow as ItemClickListener.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.ActionItem;

final class SecondaryItemClickListener implements View.OnClickListener {
	private EffectGeqUI ui;
	private ActionItem target;

	SecondaryItemClickListener(EffectGeqUI ui, ActionItem target) {
		this.ui = ui;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		ui.quickAction.dismiss();
		EffectGeqUI.deletePreset(ui, target.getActionId());
	}
}

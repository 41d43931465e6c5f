/*
 * On click, dismisses the UI's quickAction, then passes the stored ActionItem's action id to
 * EffectGeqUI.selectPreset, so the item decides the preset.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.ActionItem;

final class ItemClickListener implements View.OnClickListener {
	private EffectGeqUI ui;
	private ActionItem target;

	ItemClickListener(EffectGeqUI ui, ActionItem target) {
		this.ui = ui;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		ui.quickAction.dismiss();
		EffectGeqUI.selectPreset(ui, target.getActionId());
	}
}

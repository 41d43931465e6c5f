/*
 * On click, calls showSavePresetDialog with false on the shared EffectGeqUI.
 */
package com.pellatia.library;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
	private EffectGeqUI ui;

	HideClickListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View v) {
		ui.showSavePresetDialog(false);
	}
}

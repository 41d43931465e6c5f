/*
 * On click, passes the code 91 and the clicked view to EffectGeqUI.showPresetPopup.
 */
package com.pellatia.library;

import android.view.View;

final class RequestClickListener implements View.OnClickListener {
	private EffectGeqUI ui;

	RequestClickListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View v) {
		EffectGeqUI.showPresetPopup(ui, 91, v);
	}
}

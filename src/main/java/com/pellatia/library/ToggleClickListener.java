/*
 * Flips the EQ enabled flag in preferences. When turning it on, it first toasts any
 * describeActiveEffects message. It then refreshes both settings buttons and the graph.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

final class ToggleClickListener implements View.OnClickListener {
	private EffectGeqUI ui;

	ToggleClickListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		boolean enable = !EffectsSettings.isEqEnabled(ui.prefs);

		if (enable) {
			String msg = EffectsSettings.describeActiveEffects(0,
					ui.prefs, ui.framework);
			if (msg.length() != 0)
				Toast.makeText(ui.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
		}

		EffectsSettings.setEqEnabled(ui.prefs, ui.framework, enable, false);

		// Both buttons read the saved flags back instead of using enable.
		EffectGeqUI.applyButtonBackground(ui, ui.eqSettingsButton, EffectsSettings
				.isEqEnabled(ui.prefs));
		EffectGeqUI.applyButtonBackground(ui, ui.toneSettingsButton, EffectsSettings
				.isToneEnabled(ui.prefs));

		// When off, the graph gets nine zero bands in mode 0; when on, it gets the current
		// mEQGains in mode 4.
		if (!enable) {
			byte[] bands = new byte[9];
			ui.mGraphView.setBands(bands, 0);
		} else {
			ui.mGraphView.setBands(ui.mEQGains, 4);
		}
	}
}

/*
 * Flips the tone enabled flag, and when turning it on it toasts the describeActiveEffects message
 * for kind 1. It then shows the stored bass and treble values, redraws the graph and refreshes
 * both buttons from the saved flags.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

final class ToggleStateClickListener implements View.OnClickListener {
	private EffectGeqUI ui;

	ToggleStateClickListener(EffectGeqUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View v) {
		// The enabled state is read before the flip, so the toast shows only on the way from off
		// to on.
		boolean enabled = EffectsSettings.isToneEnabled(ui.prefs);

		if (!enabled) {
			String msg = EffectsSettings.describeActiveEffects(1, ui.prefs,
					ui.framework);
			if (msg.length() != 0)
				Toast.makeText(ui.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
		}

		EffectsSettings.setToneEnabled(ui.prefs, ui.framework, !enabled);

		// cosmetic...
		ui.bassValue.setText("" + (int) (EffectsSettings.getBassValue(ui.prefs)));
		ui.trebleValue.setText("" + (int) (EffectsSettings.getTrebleValue(ui.prefs)));

		ui.updateGraph();
		EffectGeqUI.applyButtonBackground(ui, ui.toneSettingsButton, EffectsSettings.isToneEnabled(ui.prefs));
		EffectGeqUI.applyButtonBackground(ui, ui.eqSettingsButton, EffectsSettings
				.isEqEnabled(ui.prefs));
	}
}

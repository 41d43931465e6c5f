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
		// The new state is the inverse of the stored one, and the toast listing other active
		// effects appears only when switching on.
		boolean enable = !EffectSettings.isEqEnabled(ui.prefs);

		if (enable) {
			String msg = EffectSettings.describeActiveEffects(0,
					ui.prefs, ui.commandFramework);
			if (msg.length() != 0)
				Toast.makeText(ui.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
		}

		EffectSettings.setEqEnabled(ui.prefs, ui.commandFramework, enable, false);

		ui.setButtonBackground(ui.extraMenuButton, EffectSettings
				.isEqEnabled(ui.prefs));
		ui.setButtonBackground(ui.toneMenuButton, EffectSettings
				.isToneEnabled(ui.prefs));

		// Switching off draws nine zero bands in mode 0, and switching on redraws the stored
		// levels in mode 4.
		if (!enable) {
			byte[] bands = new byte[9];
			ui.graphView.setBands(bands, 0);
		} else {
			ui.graphView.setBands(ui.bandLevels, 4);
		}
	}
}

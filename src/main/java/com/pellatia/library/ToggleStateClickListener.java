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
		// The toast listing other active effects appears only when tone is being switched on.
		boolean enabled = EffectSettings.isToneEnabled(ui.prefs);

		if (!enabled) {
			String msg = EffectSettings.describeActiveEffects(1, ui.prefs,
					ui.commandFramework);
			if (msg.length() != 0)
				Toast.makeText(ui.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
		}

		EffectSettings.setToneEnabled(ui.prefs, ui.commandFramework, !enabled);

		// cosmetic...
		ui.bassValueView.setText("" + (int) (EffectSettings.getBassValue(ui.prefs)));
		ui.trebleValueView.setText("" + (int) (EffectSettings.getTrebleValue(ui.prefs)));

		ui.updateToneViews();
		// Both button backgrounds are reread from preferences after the write.
		ui.setButtonBackground(ui.toneMenuButton, EffectSettings.isToneEnabled(ui.prefs));
		ui.setButtonBackground(ui.extraMenuButton, EffectSettings
				.isEqEnabled(ui.prefs));
	}
}

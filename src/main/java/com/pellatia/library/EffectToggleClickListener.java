/*
 * Flips the tone effect on the bass-and-treble screen. When tone is off before the click, a
 * non-empty active-effects description is toasted first. After the switch, both knobs are rebuilt
 * from the stored bass and treble values with their label strings. The screen is refreshed and the
 * toggle is set from the tone flag as stored.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.ResourceHelper;

final class EffectToggleClickListener implements View.OnClickListener
{
	private EffectBnTUI   ui;

	EffectToggleClickListener(EffectBnTUI ui)
	{
		this.ui = ui;
	}
	
	public final void onClick(View view)
	{
		boolean toneFlag = EffectsSettings.isToneEnabled(this.ui.prefs);
		if (!toneFlag) {
			String effectDesc = EffectsSettings.describeActiveEffects(1,
					ui.prefs, ui.commandFramework);
			if (effectDesc.length() != 0) {
				Toast.makeText(this.ui.getApplicationContext(), effectDesc, Toast.LENGTH_LONG).show();
			}
		}

		EffectsSettings.setToneEnabled(ui.prefs, ui.commandFramework,
				!toneFlag);
		ui.initKnob(R.id.ebntui_bass, ResourceHelper.getString(13273),
				(int)EffectsSettings.getBassValue(ui.prefs));
		ui.initKnob(R.id.ebntui_treble, ResourceHelper.getString(13472),
				(int)EffectsSettings.getTrebleValue(ui.prefs));
		ui.refreshViews();
		// The flag is read back from preferences instead of using !toneFlag, so the toggle shows
		// whatever setToneEnabled actually stored.
		ui.setToggleState(EffectsSettings.isToneEnabled(ui.prefs));
	}
}

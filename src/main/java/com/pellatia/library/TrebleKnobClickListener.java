/*
 * Applies a new treble value from the tone knob on the bass-and-treble screen. When the knob
 * differs from the stored treble, it may toast the active-effects description, then saves the
 * value. Tone is switched on if treble or bass is nonzero and off if both are zero. Finally it
 * updates the treble value label and refreshes the screen and toggle.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.KnobView;

final class TrebleKnobClickListener implements View.OnClickListener
{
	private EffectBnTUI   ui;

	TrebleKnobClickListener(EffectBnTUI ui)
	{
		this.ui = ui;
	}
	
	public final void onClick(View paramView)
	{
		String effectDesc;
		
		KnobView knob = (KnobView)paramView;
		int currentVal = (int)knob.getValue();

		// Only apply the value when it has changed
		if ((int)EffectsSettings.getTrebleValue(ui.prefs) != currentVal) {
			effectDesc = EffectsSettings.describeActiveEffects(1,
					ui.prefs, ui.commandFramework);
			// No toast is shown for an empty description.
			if (effectDesc.length() != 0) {
				Toast.makeText(this.ui.getApplicationContext(), effectDesc, Toast.LENGTH_LONG).show();
			}
			// set value in effects store
			EffectsSettings.saveTrebleValue(ui.prefs,
					currentVal);

			// Example: treble 0 with stored bass 4 keeps tone on; treble 0 with bass 0 turns it
			// off; treble 1 turns it on whatever the bass.
			boolean toneFlag = currentVal != 0
					|| (int)EffectsSettings.getBassValue(ui.prefs) != 0;

			EffectsSettings.setToneEnabled(ui.prefs,
					ui.commandFramework, toneFlag);

			LinearLayout ebntTreble = (LinearLayout)ui
					.findViewById(R.id.ebntui_treble);
			TextView text = (TextView)ebntTreble.findViewById(R.id.eui_tvValue);
			text.setText(currentVal + "");

			ui.refreshViews();
			ui.setToggleState(EffectsSettings.isToneEnabled(ui.prefs));
		}	}
}

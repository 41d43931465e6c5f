package com.pellatia.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.KnobView;
import com.pellatia.utils.ResourceHelper;

/**
 * Bass and treble screen: a knob for each (0..100) and a toggle that switches the tone control on
 * and off. The values and the flag are the ones the GEQ screen's tone controls use.
 */
public class EffectBnTUI extends Activity
{
	SharedPreferences prefs;
	CCommandFramework commandFramework;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.applyOrientation((Context) this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		commandFramework = new CCommandFramework();
		setContentView(R.layout.effect_bnt_main);
		((TextView) findViewById(R.id.ebntui_tvHeading)).setText(R.string.strBnTUiTitle);
		findViewById(R.id.ebntui_tbOnOff).setOnClickListener(new EffectToggleClickListener(this));
		initKnob(R.id.ebntui_bass, ResourceHelper.getString(13273), (int) EffectsSettings.getBassValue(prefs));
		initKnob(R.id.ebntui_treble, ResourceHelper.getString(13472), (int) EffectsSettings.getTrebleValue(prefs));
		refreshViews();
		setToggleState(EffectsSettings.isToneEnabled(prefs));
	}

	/**
	 * Sets up the knob block with the given id: its name, its value text and its knob, which
	 * reports to the bass or treble listener.
	 */
	final void initKnob(int containerId, String label, int value)
	{
		LinearLayout container = (LinearLayout) findViewById(containerId);
		((TextView) container.findViewById(R.id.eui_tvName)).setText(label);
		((TextView) container.findViewById(R.id.eui_tvValue)).setText(value + "");
		KnobView knob = (KnobView) container.findViewById(R.id.eui_knob);
		knob.setValue(value);
		knob.setOnClickListener(containerId == R.id.ebntui_bass ? new BassKnobClickListener(this) : new TrebleKnobClickListener(this));
	}

	/** Marks both knobs as selected while the tone control is on. */
	final void refreshViews()
	{
		boolean on = EffectsSettings.isToneEnabled(prefs);
		findViewById(R.id.ebntui_bass).findViewById(R.id.eui_knob).setSelected(on);
		findViewById(R.id.ebntui_treble).findViewById(R.id.eui_knob).setSelected(on);
	}

	/** Shows the tone control's state on the toggle. */
	final void setToggleState(boolean on)
	{
		((ImageButton) findViewById(R.id.ebntui_tbOnOff)).setBackgroundResource(on ? R.drawable.effect_tone_on : R.drawable.effect_tone_off);
	}

	/** The search key rebuilds the music database behind a progress dialog, as the album screen does. */
	@Override
	public boolean onSearchRequested()
	{
		com.android.vending.licensing.b.a(prefs, "bBusyinBuildDB", true);
		ProgressDialog dialog = ProgressDialog.show(this, "", ResourceHelper.getString(13440), true);
		new Thread(new EffectBuildDbTask(this, dialog, prefs)).start();
		return super.onSearchRequested();
	}
}

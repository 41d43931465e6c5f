package com.pellatia.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.OnStringSelectedListener;

/**
 * Car mode screen: car mode on/off, the left/right balance (one bar, 100 centred), the left and
 * right channel delays, dynamic range compression and a reset of all four. Every change is stored
 * in preferences; it reaches the engine only while car mode is on.
 */
public class EffectCarMode extends Activity implements OnStringSelectedListener
{
	SharedPreferences prefs;
	CCommandFramework commandFramework;
	SeekBar           balanceSeekBar;
	SeekBar           leftDelaySeekBar;
	SeekBar           rightDelaySeekBar;
	TextView          leftDelayText;
	TextView          rightDelayText;
	/** Balance bar position, 0..200. */
	int               balanceValue;
	/** Channel levels made from balanceValue, 100 being full level. */
	int               leftBalance;
	int               rightBalance;
	/** Delay last shown while a delay bar was dragged. */
	int               delayValue;
	private ImageButton carButton;
	private ImageButton drcButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.applyOrientation((Context) this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		commandFramework = new CCommandFramework();
		// The screen that opened this one closes itself on RESULT_CANCELED, so leaving car mode
		// reports RESULT_OK.
		setResult(RESULT_OK);
		setContentView(R.layout.car_mode);

		LinearLayout title = (LinearLayout) findViewById(R.id.car_in_carTitle);
		((TextView) title.findViewById(R.id.generic_tv_title)).setText(R.string.strCarModeUiTitle);
		title.findViewById(R.id.generic_ib_back).setOnClickListener(new ShowHelpClickListener(this));
		carButton = (ImageButton) title.findViewById(R.id.generic_ib_extraMenu);
		carButton.setVisibility(View.VISIBLE);
		carButton.setOnClickListener(new CarModeToggleClickListener(this));

		leftBalance = EffectsSettings.getLeftBalance(prefs);
		rightBalance = EffectsSettings.getRightBalance(prefs);
		balanceValue = EffectsSettings.combineBalance(leftBalance, rightBalance);
		balanceSeekBar = (SeekBar) findViewById(R.id.car_sb_balanceBar);
		balanceSeekBar.setMax(200);
		balanceSeekBar.setOnSeekBarChangeListener(new BalanceSeekBarListener(this));
		balanceSeekBar.setOnClickListener(new BalanceSeekBarClickListener(this));

		leftDelaySeekBar = (SeekBar) findViewById(R.id.leftChannelDelaySeekBar);
		leftDelayText = (TextView) findViewById(R.id.leftChannelDelay);
		leftDelaySeekBar.setOnSeekBarChangeListener(new LeftChannelDelayListener(this));
		leftDelaySeekBar.setOnClickListener(new LeftChannelDelayClickListener(this));

		rightDelaySeekBar = (SeekBar) findViewById(R.id.rightChannelDelaySeekBar);
		rightDelayText = (TextView) findViewById(R.id.rightChannelDelay);
		rightDelaySeekBar.setOnSeekBarChangeListener(new RightChannelDelayListener(this));
		rightDelaySeekBar.setOnClickListener(new PlayerSeekBarClickListener(this));

		drcButton = (ImageButton) findViewById(R.id.car_ib_drcOnOff);
		drcButton.setOnClickListener(new DrcToggleClickListener(this));
		findViewById(R.id.RLResetButton).setOnClickListener(new ResetClickListener(this));

		access$100(this, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AudioService.setUiCallback((OnStringSelectedListener) this);
	}

	/** Command 41, the sleep timer's end, closes the screen with result code 1006. */
	@Override
	public void onStringSelected(String item, int command)
	{
		if (command == 41)
		{
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006);
			finish();
		}
	}

	/**
	 * Puts balance, delays and DRC back to centre, 0 and off, stores them, sends them while car
	 * mode is on, and moves the bars.
	 */
	final void resetEffects()
	{
		EffectsSettings.putIntPref(prefs, 100, "effectsLeftBalanceFlag");
		EffectsSettings.putIntPref(prefs, 100, "effectsRightBalanceFlag");
		EffectsSettings.putIntPref(prefs, 0, "effectsLeftChannelDelayFlag");
		EffectsSettings.putIntPref(prefs, 0, "effectsRightChannelDelayFlag");
		EffectsSettings.putIntPref(prefs, 0, "effectsDrcFlag");
		balanceValue = 100;
		EffectsSettings.applyCarModeParams(prefs, commandFramework);
		access$000(this, 0);
		access$100(this, true);
	}

	/** Sends the DRC state while car mode is on; access$100, which follows, shows it. */
	static void access$000(EffectCarMode mode, int drc)
	{
		if (EffectsSettings.isCarModeEnabled(mode.prefs))
		{
			mode.commandFramework.Pellatia_Command_SetDRCStatus(drc);
		}
	}

	/**
	 * Shows the stored settings: the car mode and DRC buttons, the delay texts and, when
	 * moveBars is set, the bar positions.
	 */
	static void access$100(EffectCarMode mode, boolean moveBars)
	{
		SharedPreferences prefs = mode.prefs;
		boolean on = EffectsSettings.isCarModeEnabled(prefs);
		mode.carButton.setBackgroundResource(on ? R.drawable.effect_car_on : R.drawable.effect_car_off);
		mode.drcButton.setBackgroundResource(EffectsSettings.getDrcFlag(prefs) == 1 ? R.drawable.effects_car_drc_on : R.drawable.effects_car_drc_off);
		if (moveBars)
		{
			mode.balanceSeekBar.setProgress(EffectsSettings.combineBalance(EffectsSettings.getLeftBalance(prefs), EffectsSettings.getRightBalance(prefs)));
			mode.leftDelaySeekBar.setProgress(EffectsSettings.getLeftChannelDelay(prefs));
			mode.rightDelaySeekBar.setProgress(EffectsSettings.getRightChannelDelay(prefs));
		}
		mode.leftDelayText.setText("" + EffectsSettings.getLeftChannelDelay(prefs));
		mode.rightDelayText.setText("" + EffectsSettings.getRightChannelDelay(prefs));
	}
}

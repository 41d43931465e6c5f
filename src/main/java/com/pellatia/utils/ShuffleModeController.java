package com.pellatia.utils;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

/**
 * Controller for shuffle mode, the twin of RepeatModeController: keeps the mode in the "ShuffleOn"
 * preference (0 off, 1 on), hands it to the engine and shows it on the button, whose click
 * toggles it.
 */
public final class ShuffleModeController implements View.OnClickListener {
	private ImageButton button;
	private CCommandFramework framework;
	private SharedPreferences preferences;

	public ShuffleModeController(ImageButton button, CCommandFramework framework, SharedPreferences preferences) {
		this.button = button;
		this.framework = framework;
		this.preferences = preferences;
		if (this.button != null) {
			this.button.setOnClickListener(this);
			updateIcon();
		}
	}

	public int getMode() {
		return preferences.getInt("ShuffleOn", 0);
	}

	/** Stores the mode, then tells the engine (when there is one). */
	public void setMode(int mode) {
		preferences.edit().putInt("ShuffleOn", mode).commit();
		if (this.framework != null) {
			this.framework.Pellatia_Command_SetShuffleMode(mode);
		}
	}

	/** Switches shuffle on or off and refreshes the button. */
	public void toggle(View view) {
		setMode(getMode() == 1 ? 0 : 1);
		updateIcon();
	}

	@Override
	public void onClick(View view) {
		toggle(view);
	}

	/** Shows the mode on the button, if any, and returns the icon's key. */
	public int updateIcon() {
		int icon = getMode() == 1 ? 2403 : 2400;
		if (this.button != null) {
			this.button.setImageDrawable(ResourceHelper.getInstance(this.button.getContext()).getDrawable(icon));
		}
		return icon;
	}

	/** The key of the menu icon that shows the mode, for skins without a shuffle button. */
	public int getMenuIcon() {
		return getMode() == 1 ? 2310 : 2309;
	}
}

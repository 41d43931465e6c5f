/*
 * Stores the repeat mode as an int under the "RepeatMode" preference, reading 0 when it is absent,
 * and passes every change on to the audio framework when one was obtained. cycleRepeatMode steps
 * the stored value and then refreshes the label and the button icon. The label, icon and label-id
 * methods read the stored mode again on each call, so they always reflect the last commit.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.pellatia.library.AudioService;

/**
 * Controller for repeat mode.
 *
 * Encapsulates the repeat mode state and toggle logic.
 */
public final class RepeatModeController {
	private Context context;
	private ImageButton button;
	/**
	 * Built when the field is initialized, before the constructor body runs, so the constructor
	 * can attach it and handleClick can route through the same listener.
	 */
	private View.OnClickListener clickListener = new RepeatClickListener(this);

	/** The application preferences, from which the repeat mode is read. */
	private SharedPreferences preferences;	

	private CCommandFramework framework;

	/** Creates a new RepeatModeController for the given button. */
	public RepeatModeController(ImageButton button, Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.framework = AudioService.obtainFramework(this.context);

		this.button = button;
		// A null button is accepted: the controller then only stores modes, and updateRepeatIcon
		// skips setting a drawable.
		if (this.button != null) {
			this.button.setOnClickListener(this.clickListener);
			updateRepeatLabel();
		}	
	}

	public int getRepeatMode() {
		return preferences.getInt("RepeatMode", 0);
	}

	@SuppressWarnings("deprecation")
	public void setRepeatMode(int mode) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("RepeatMode", mode);
		// commit writes synchronously, so a getRepeatMode call right after this one already
		// returns the new value.
		editor.commit();
		if (this.framework != null) {
			this.framework.Pellatia_Command_SetRepeatMode(mode);
		}
	}

	public void handleClick(View button) {
		clickListener.onClick(button);
	}

	public int isRepeatOne() {
		return (getRepeatMode() == 2) ? 1 : 0;
	}

	public String cycleRepeatMode() {
		int mode = getRepeatMode();
		// Wraps after 2: 0 becomes 1, 1 becomes 2, and 2 goes back to 0.
		mode = (mode == 2) ? 0 : (mode + 1);
		setRepeatMode(mode);
		return updateRepeatLabel();
	}

	public String updateRepeatLabel() {
		int mode = getRepeatMode();

		String label;

		switch(mode) {
		case 1: label = ResourceHelper.getString(13417); break;
		case 2: label = ResourceHelper.getString(13419); break;
		// Any stored value other than 1 or 2 gets the same label as mode 0; updateRepeatIcon and
		// getRepeatLabelId fall back the same way.
		case 0:
		default: label = ResourceHelper.getString(13418); break;
		}
		updateRepeatIcon();

		CTrackInfo.debugLog();

		return label;
	}	

	public int updateRepeatIcon() {
		int mode = getRepeatMode();

		int repeatIcon = 2373;

		switch(mode) {
		case 1: repeatIcon = 2370; break;
		case 2: repeatIcon = 2376; break;
		case 0:
		default: repeatIcon = 2373; break;
		}

		if (this.button != null) {
			this.button.setImageDrawable(ResourceHelper.getInstance(this.context).getDrawable(repeatIcon));
		}
		return repeatIcon;
	}

	public int getRepeatLabelId() {
		int mode = getRepeatMode();
		int repeatLabel = 2302;

		switch(mode) {
		case 1: repeatLabel = 2301; break;
		case 2: repeatLabel = 2303; break;
		case 0:
		default: repeatLabel = 2302; break;
		}
		return repeatLabel;
	}
}

package com.pellatia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of a QuickActionPopup: a title, an icon, the listener its click runs and the id that
 * the listener reads back. The class also holds the app's "rate this app" prompt, which the
 * screens run as they open, and the "what's new" dialog.
 */
public final class ActionItem {

	/** Screen openings between two "rate this app" prompts. */
	private static final int RATE_PROMPT_INTERVAL = 20;

	private String title;
	private Drawable icon;
	private View.OnClickListener clickListener;
	private int actionId;
	/** -1 shows the title in the theme's text colour, any other value marks the row as selected. */
	private int tint = -1;

	public ActionItem() {
	}

	public ActionItem(String title, Drawable icon, View.OnClickListener clickListener, int actionId) {
		this.title = title;
		this.icon = icon;
		this.clickListener = clickListener;
		this.actionId = actionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getActionId() {
		return actionId;
	}

	/** Marks the row as the selected one (any value but -1) or as a normal row (-1). */
	public void setSelected(int tint) {
		this.tint = tint;
	}

	public int getTint() {
		return tint;
	}

	/**
	 * Counts the screens opened and, every RATE_PROMPT_INTERVAL openings, asks the user to rate
	 * the app, until the user has rated it or declined.
	 */
	public static void applyPreferences(SharedPreferences prefs, Context context) {
		if (prefs.getBoolean("RateAppDone", false))
			return;
		int launches = prefs.getInt("RateAppLaunches", 0) + 1;
		prefs.edit().putInt("RateAppLaunches", launches).commit();
		if (launches % RATE_PROMPT_INTERVAL != 0)
			return;
		new AlertDialog.Builder(context)
				.setTitle(ResourceHelper.getString(13403))
				.setMessage(ResourceHelper.getString(13402))
				.setPositiveButton(ResourceHelper.getString(13293), new RestartClickListener(context, prefs))
				.setNeutralButton(ResourceHelper.getString(13289), null)
				.setNegativeButton(ResourceHelper.getString(13288), new ResetStateClickListener(prefs))
				.show();
	}

	/** Stops the "rate this app" prompt for good (rated, or declined). */
	static void access$000(SharedPreferences prefs) {
		prefs.edit().putBoolean("RateAppDone", true).commit();
	}

	/** Shows what is new in the given version. */
	public static void showVersionInfo(Context context, String version) {
		new AlertDialog.Builder(context)
				.setTitle(ResourceHelper.getString(13513))
				.setMessage(String.format(ResourceHelper.getString(13512), version))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}

/*
 * Runs the music database fill command on whatever thread executes it, then posts a
 * DismissDialogRunnable to the activity's UI thread with this task as its source.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

final class BuildDatabaseRunnable implements Runnable {

	final ProgressDialog dialog;
	private NowPlayingUI activity;
	final SharedPreferences preferences;

	BuildDatabaseRunnable(NowPlayingUI activity, ProgressDialog dialog, SharedPreferences preferences) {
		this.activity = activity;
		this.dialog = dialog;
		this.preferences = preferences;
	}

	@Override
	public final void run() {
		NowPlayingUI.commandFramework.Pellatia_Command_FillMusicDatabase();
		// The dialog belongs to the UI thread, so its dismissal goes through runOnUiThread instead
		// of running here.
		activity.runOnUiThread(new DismissDialogRunnable(this));
	}
}

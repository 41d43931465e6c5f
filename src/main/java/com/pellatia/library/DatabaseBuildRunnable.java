/*
 * Calls the framework's Pellatia_Command_FillMusicDatabase, then posts DatabaseBuildDoneRunnable
 * through runOnUiThread. The dialog is therefore dismissed on the UI thread, and only after the
 * fill returns.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class DatabaseBuildRunnable implements Runnable
{
	final FavoriteTrackListUI activity;
	final ProgressDialog dialog;
	
	DatabaseBuildRunnable(FavoriteTrackListUI activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		activity.commandFramework.Pellatia_Command_FillMusicDatabase();        			

		activity.runOnUiThread(new DatabaseBuildDoneRunnable(this));
	}
}

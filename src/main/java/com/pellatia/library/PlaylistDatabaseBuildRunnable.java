/*
 * Runs the framework's music-database fill for FavoriteUI, then posts
 * PlaylistDatabaseBuildDoneRunnable through runOnUiThread. The dialog is therefore dismissed on
 * the UI thread after the fill returns.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class PlaylistDatabaseBuildRunnable implements Runnable
{
	final FavoriteUI activity;
	final ProgressDialog dialog;
	
	PlaylistDatabaseBuildRunnable(FavoriteUI activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		activity.commandFramework.Pellatia_Command_FillMusicDatabase();        			
		activity.runOnUiThread(new PlaylistDatabaseBuildDoneRunnable(this));
	}
}

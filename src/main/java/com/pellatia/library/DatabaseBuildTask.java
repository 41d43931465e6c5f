/*
 * Fills the music database through the shared commandFramework on whichever thread runs it. It
 * then posts BuildDbCompletionRunnable to the activity's UI thread, which reads this task's two
 * final fields to dismiss the dialog there.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class DatabaseBuildTask implements Runnable
{
	final ByAlbumTrackList activity;
	final ProgressDialog progressDialog;
	
	DatabaseBuildTask(ByAlbumTrackList tracklist, ProgressDialog pDialog)
	  {
	    this.activity = tracklist;
	    this.progressDialog = pDialog;
	  }

	  public final void run()
	  {
	    ByAlbumTrackList.commandFramework.Pellatia_Command_FillMusicDatabase();
	    this.activity.runOnUiThread(new BuildDbCompletionRunnable(this));
	  }
}

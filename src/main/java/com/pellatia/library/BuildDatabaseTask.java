/*
 * Runs the music database fill off the UI thread, then posts BuildDatabaseDoneTask to the UI
 * thread, which closes the dialog held here.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class BuildDatabaseTask
  implements Runnable
{
  final TrackListUI activity;
  final ProgressDialog dialog;

  BuildDatabaseTask(TrackListUI activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public final void run()
  {
    TrackListUI.commandFramework.Pellatia_Command_FillMusicDatabase();
    // The dialog may only be touched on the UI thread, so the cleanup is posted with runOnUiThread
    // instead of being done here.
    this.activity.runOnUiThread(new BuildDatabaseDoneTask(this));
  }
}

/*
 * Runs on the UI thread after the database fill ends; it dismisses the progress dialog, then calls
 * b.a with the prefs, "bBusyinBuildDB" and false.
 */
package com.pellatia.library;

final class BuildDatabaseDoneTask
  implements Runnable
{
  private BuildDatabaseTask task;

  BuildDatabaseDoneTask(BuildDatabaseTask task)
  {
    this.task = task;
  }

  public final void run()
  {
    this.task.dialog.dismiss();
    com.android.vending.licensing.b.a(this.task.activity.prefs, "bBusyinBuildDB", false);
  }
}

/*
 * Runs on the UI thread after DatabaseBuildTask fills the database. It dismisses the task's
 * progress dialog and calls b.a with the activity's prefs, the "bBusyinBuildDB" key and false.
 */
package com.pellatia.library;

final class BuildDbCompletionRunnable implements Runnable 
{
	private DatabaseBuildTask task;
	
	BuildDbCompletionRunnable(DatabaseBuildTask buildTask)
	{
		this.task = buildTask;
	}
	
	public final void run()
	{
		this.task.progressDialog.dismiss();
		com.android.vending.licensing.b.a(task.activity.prefs, "bBusyinBuildDB", false);
	}
}

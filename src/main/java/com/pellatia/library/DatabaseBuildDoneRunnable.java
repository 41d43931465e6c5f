/*
 * Completion step of DatabaseBuildRunnable, run on the UI thread. It dismisses that task's
 * progress dialog, then calls b.a with the activity's preferences, the key bBusyinBuildDB and
 * false.
 */
package com.pellatia.library;

final class DatabaseBuildDoneRunnable implements Runnable
{
	private DatabaseBuildRunnable task;
	
	DatabaseBuildDoneRunnable(DatabaseBuildRunnable task)
	{
		this.task = task;
	}
	
	
	@Override
	public void run()
	{
		task.dialog.dismiss();
		com.android.vending.licensing.b.a(task.activity.preferences, "bBusyinBuildDB", false);
	}
	
};

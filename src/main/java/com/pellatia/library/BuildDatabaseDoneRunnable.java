/*
 * Runs on the UI thread once the database fill ends. It closes the progress dialog and passes the
 * shared preferences, the key bBusyinBuildDB and false to b.a.
 */
package com.pellatia.library;

final class BuildDatabaseDoneRunnable implements Runnable
{
	private BuildDatabaseRunnable2 task;

	BuildDatabaseDoneRunnable( BuildDatabaseRunnable2 task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.progressDialog.dismiss();

		com.android.vending.licensing.b.a( task.audio.preferences, "bBusyinBuildDB", false);
	}
}

/*
 * Completion step of PlaylistDatabaseBuildRunnable, run on the UI thread. It dismisses that task's
 * progress dialog, then calls b.a with FavoriteUI's preferences, the key bBusyinBuildDB and false.
 */
package com.pellatia.library;

final class PlaylistDatabaseBuildDoneRunnable implements Runnable
{
	private PlaylistDatabaseBuildRunnable task;
	
	PlaylistDatabaseBuildDoneRunnable(PlaylistDatabaseBuildRunnable task)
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

/*
 * Runs on the UI thread after EffectBuildDbTask fills the database. It dismisses the task's
 * progress dialog and calls b.a on the task's preferences with the "bBusyinBuildDB" key and false.
 */
package com.pellatia.library;

final class EffectBuildDbCompletionRunnable implements Runnable 
{
	private EffectBuildDbTask task;
	
	EffectBuildDbCompletionRunnable(EffectBuildDbTask buildTask)
	{
		this.task = buildTask;
	}
	
	public final void run()
	{
		this.task.progressDialog.dismiss();
		com.android.vending.licensing.b.a(task.preferences, "bBusyinBuildDB", false);
	}
}

/*
 * Runs on the UI thread after the database fill, closing the task's progress dialog before making
 * the busy-key call.
 */
package com.pellatia.library;

final class DismissDialogRunnable implements Runnable {

	private BuildDatabaseRunnable task;

	DismissDialogRunnable(BuildDatabaseRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.dialog.dismiss();
		com.android.vending.licensing.b.a(task.preferences, "bBusyinBuildDB", false);
	}
}

/*
 * Runs on the UI thread after DatabaseBuildTask2 finishes. It closes that task's progress dialog,
 * then hands the folder view's preferences, the "bBusyinBuildDB" key and false to a helper.
 */
package com.pellatia.library;

final class DatabaseBuildDoneTask implements Runnable {

	private DatabaseBuildTask2 task;

	DatabaseBuildDoneTask(DatabaseBuildTask2 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.dialog.dismiss();
		com.android.vending.licensing.b.a(this.task.folderView.prefs, "bBusyinBuildDB",
				false);
	}
}

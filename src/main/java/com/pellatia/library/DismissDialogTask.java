/*
 * Runs on the UI thread once the database fill has returned: it closes the progress dialog and
 * passes the "bBusyinBuildDB" key with false.
 */
package com.pellatia.library;

final class DismissDialogTask implements Runnable {
	private FillDatabaseTask task;

	DismissDialogTask(FillDatabaseTask task) {
		this.task = task;

	}

	@Override
	public final void run() {
		task.dialog.dismiss();
		com.android.vending.licensing.b.a(task.ui.prefs,
				"bBusyinBuildDB", false);
	}

}

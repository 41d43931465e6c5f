/*
 * Runs the framework's music database fill on the calling thread. It then posts DismissDialogTask
 * to the UI thread, so the dialog closes only after the fill returns.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class FillDatabaseTask implements Runnable {

	final AudioArtistUI ui;
	final ProgressDialog dialog;
	
	FillDatabaseTask(AudioArtistUI ui, ProgressDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		ui.framework.Pellatia_Command_FillMusicDatabase();
		ui.runOnUiThread(new DismissDialogTask(this));
	}

}

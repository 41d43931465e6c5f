/*
 * Fills the music database on whatever thread runs this task. It then posts DatabaseBuildDoneTask
 * to the folder view's UI thread, which dismisses the progress dialog passed in here.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class DatabaseBuildTask2 implements Runnable {

	final FolderViewUI folderView;
	final ProgressDialog dialog;

	DatabaseBuildTask2(FolderViewUI folderView,ProgressDialog dialog) {
		this.folderView = folderView;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		FolderViewUI.framework.Pellatia_Command_FillMusicDatabase();
		this.folderView.runOnUiThread(
				new DatabaseBuildDoneTask(DatabaseBuildTask2.this));
	}
}

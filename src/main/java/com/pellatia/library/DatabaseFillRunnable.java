/*
 * Runs the music-database fill command, then posts a DismissDialogRunnable2 through runOnUiThread.
 * That closes this task's dialog on the UI thread once the fill call returns.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class DatabaseFillRunnable implements Runnable {
    final RateTrackListUI ui;
    final ProgressDialog dialog;

    DatabaseFillRunnable(RateTrackListUI ui, ProgressDialog dialog) {
        this.ui = ui;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        RateTrackListUI.commandFramework.Pellatia_Command_FillMusicDatabase();
        this.ui.runOnUiThread(new DismissDialogRunnable2(this));
    }
}

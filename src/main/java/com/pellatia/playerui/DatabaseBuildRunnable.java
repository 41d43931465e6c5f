/*
 * Runs the music database fill on whichever thread executes this runnable, then posts
 * DatabaseBuildDoneRunnable to the UI thread. Both fields are read by that runnable to finish up.
 */
package com.pellatia.playerui;

import android.app.ProgressDialog;

final class DatabaseBuildRunnable implements Runnable {
    final PlayerUI playerUI;
    final ProgressDialog progressDialog;

    DatabaseBuildRunnable(PlayerUI applicationInstance, ProgressDialog progressDialog) {
        playerUI = applicationInstance;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        playerUI.cmmdFrmWrk.Pellatia_Command_FillMusicDatabase();
        playerUI.runOnUiThread(new DatabaseBuildDoneRunnable(this));
    }

}

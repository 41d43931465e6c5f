package com.pellatia.playerui;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the playback task if one exists and always finishes
 * PlayerUI.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private com.pellatia.playerui.PlayerUI playerUI;

    ProgressCancelListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        playerUI.currentStateCode = 1;
        if (playerUI.playbackTask != null) {
            if (playerUI.playbackTask.progressDialog != null) {
                if ((playerUI.playbackTask.progressDialog.isShowing())) {
                    playerUI.playbackTask.progressDialog.dismiss();
                }
            }

            // cancel(true) interrupts the worker thread, which ends its polling loop.
            playerUI.playbackTask.cancel(true);
        }//End of if.......................
        playerUI.finish();
    }
}

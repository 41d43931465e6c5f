package com.pellatia.playerui;

import android.content.DialogInterface;

/**
 * Dialog-button form of the same shutdown: dismiss the task's dialog, cancel the task with
 * interrupt, then finish.
 */
final class ExitOnClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    ExitOnClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        playerUI.currentStateCode = 1;
        if (playerUI.playbackTask != null) {
            if (playerUI.playbackTask.progressDialog != null) {
                if ((playerUI.playbackTask.progressDialog.isShowing())) {
                    playerUI.playbackTask.progressDialog.dismiss();
                }
            }
            playerUI.playbackTask.cancel(true);
        }
        playerUI.finish();
    }
}

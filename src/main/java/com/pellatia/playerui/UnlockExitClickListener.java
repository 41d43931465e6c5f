package com.pellatia.playerui;

import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

/**
 * Opens the page for this app's own package name, then runs the same shutdown as
 * ExitOnClickListener.
 */
final class UnlockExitClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    UnlockExitClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        playerUI.currentStateCode = 1;
        AppUtils.openPackagePage(playerUI, playerUI.getPackageName());
        // With no playback task created yet, only the activity is finished.
        if (playerUI.playbackTask != null) {
            if (playerUI.playbackTask.progressDialog != null) {
                if ((playerUI.playbackTask.progressDialog.isShowing())) {
                    playerUI.playbackTask.progressDialog.dismiss();
                }
            }
            playerUI.playbackTask.cancel(true);
        }//End of if.......................
        playerUI.finish();
    }
}

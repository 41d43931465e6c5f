/*
 * When the progress dialog is cancelled, sets m_CurrentState to 1, dismisses the task's dialog if
 * it is still showing, cancels the task with interruption and finishes the player. A null task or
 * dialog only skips those steps.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private com.pellatia.playerui.PlayerUI playerUI;

    ProgressCancelListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        playerUI.m_CurrentState = 1;
        if (playerUI.progressTask != null) {
            if (playerUI.progressTask.progressDialog != null) {
                if ((playerUI.progressTask.progressDialog.isShowing())) {
                    playerUI.progressTask.progressDialog.dismiss();
                }
            }

            playerUI.progressTask.cancel(true);
        }//End of if.......................
        playerUI.finish();
    }
}

/*
 * On a button press, sets m_CurrentState to 1, dismisses the progress task's dialog if it is
 * showing, cancels that task with interruption and finishes the player. A null task or dialog only
 * skips the matching step.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    ExitOnClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        playerUI.m_CurrentState = 1;
        if (playerUI.progressTask != null) {
            if (playerUI.progressTask.progressDialog != null) {
                if ((playerUI.progressTask.progressDialog.isShowing())) {
                    playerUI.progressTask.progressDialog.dismiss();
                }
            }
            playerUI.progressTask.cancel(true);
        }
        playerUI.finish();
    }
}

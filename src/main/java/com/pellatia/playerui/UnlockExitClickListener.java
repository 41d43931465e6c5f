/*
 * Sets m_CurrentState to 1, passes this package name to AppUtils.openMarketApp, then dismisses any
 * showing progress dialog, cancels the progress task and finishes the player. The null checks let
 * it run when no task was started.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

final class UnlockExitClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    UnlockExitClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        playerUI.m_CurrentState = 1;
        AppUtils.openMarketApp(playerUI, playerUI.getPackageName());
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

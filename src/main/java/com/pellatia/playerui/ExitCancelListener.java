/*
 * When the dialog is cancelled, sets PlayerUI.dialogHandled, sets exit state 1 and finishes the
 * player activity.
 */
package com.pellatia.playerui;

import android.content.Context;
import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener {
    private com.pellatia.playerui.PlayerUI playerUI;
    private Context context;

    ExitCancelListener(PlayerUI playerUI, Context context) {
        this.playerUI = playerUI;
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        PlayerUI.dialogHandled = true;
        playerUI.setExitState(1);
        playerUI.finish();
    }
}

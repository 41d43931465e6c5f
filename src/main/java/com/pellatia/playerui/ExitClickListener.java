/*
 * On a dialog button press, sets PlayerUI.dialogHandled, sets exit state 1 and finishes the
 * activity given as context. That context must be an Activity, or the cast throws
 * ClassCastException.
 */
package com.pellatia.playerui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;
    private Context context;

    ExitClickListener(PlayerUI playerUI, Context context) {
        this.playerUI = playerUI;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        PlayerUI.dialogHandled = true;
        playerUI.setExitState(1);
        ((Activity) context).finish();
    }
}

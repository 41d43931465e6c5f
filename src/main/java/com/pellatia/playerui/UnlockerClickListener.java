/*
 * Sets PlayerUI.dialogHandled, passes the package name with "Unlocker" appended to
 * AppUtils.openMarketApp, sets exit state 1 and finishes the context. That context must be an
 * Activity for the cast to succeed.
 */
package com.pellatia.playerui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

final class UnlockerClickListener implements DialogInterface.OnClickListener {
    private com.pellatia.playerui.PlayerUI playerUI;
    private Context context;

    UnlockerClickListener(PlayerUI playerUI, Context context) {
        this.playerUI = playerUI;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        PlayerUI.dialogHandled = true;
        AppUtils.openMarketApp(context, playerUI.getPackageName() + "Unlocker");
        playerUI.setExitState(1);
        ((Activity) context).finish();
    }
}

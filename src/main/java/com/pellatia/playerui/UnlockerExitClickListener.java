/*
 * Sets PlayerUI.dialogHandled, passes the package name with "Unlocker" appended to
 * AppUtils.openMarketApp, sets exit state 1 and finishes PlayerUI itself. The stored context is
 * used only for the openMarketApp call.
 */
package com.pellatia.playerui;

import android.content.Context;
import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

final class UnlockerExitClickListener implements DialogInterface.OnClickListener {
    private com.pellatia.playerui.PlayerUI playerUI;
    private Context context;

    UnlockerExitClickListener(PlayerUI playerUI, Context context) {
        this.playerUI = playerUI;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        PlayerUI.dialogHandled = true;
        AppUtils.openMarketApp(context, playerUI.getPackageName() + "Unlocker");
        playerUI.setExitState(1);
        playerUI.finish();
    }
}

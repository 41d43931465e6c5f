/*
 * On retry, sets the static PlayerUI.licenseOk flag to true and calls initService on the player
 * again.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    RetryClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        PlayerUI.licenseOk = true;
        playerUI.initService();
    }
}

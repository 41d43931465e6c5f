/*
 * Sends message 2, with playerService as replyTo, to the bound service, then unbinds and finishes
 * PlayerUI. Sending happens only when serviceBound is true and mService is set. A RemoteException
 * from send is ignored, so the cleanup and finish still run.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.utils.CTrackInfo;

final class StopServiceClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    StopServiceClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        if (playerUI.serviceBound && playerUI.mService != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = playerUI.playerService;
                playerUI.mService.send(msg);
            } catch (RemoteException e) {
            }
            if (playerUI.connection != null) {
                playerUI.unbindService(playerUI.connection);
                // Nulling connection keeps a later press from unbinding the same connection twice.
                playerUI.connection = null;
                CTrackInfo.debugLog(); // Debug Trace
            }
            // Cleared even when no unbind was issued because connection was null.
            playerUI.serviceBound = false;
        }
        CTrackInfo.debugLog(); // Debug Trace
        playerUI.finish();
    }
}

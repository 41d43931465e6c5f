/*
 * Sends message 2, with playerService as replyTo, to the bound service and unbinds before
 * finishing PlayerUI.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.utils.CTrackInfo;

final class ExitServiceClickListener implements DialogInterface.OnClickListener {
    private PlayerUI playerUI;

    ExitServiceClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Nothing is sent or unbound unless serviceBound is true and mService is set; a
        // RemoteException from send is ignored, so the unbind and finish still run.
        if (playerUI.serviceBound && playerUI.mService != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = playerUI.playerService;
                playerUI.mService.send(msg);
            } catch (RemoteException e) {
            }
            if (playerUI.connection != null) {
                playerUI.unbindService(playerUI.connection);
                // Nulling connection keeps a second press from unbinding the same connection
                // again.
                playerUI.connection = null;
                CTrackInfo.debugLog(); // Debug Trace
            }
            playerUI.serviceBound = false;
        }
        CTrackInfo.debugLog(); // Debug Trace
        playerUI.finish();
    }
}

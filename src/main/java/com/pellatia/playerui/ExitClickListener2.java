/*
 * Ends the player when its dialog button is pressed. If the service is bound, it sends the service
 * a what 2 message whose replyTo is playerService, unbinds the connection and clears serviceBound.
 * The activity is then finished in every case. PlayerMessageHandler attaches it to the dialog
 * shown for error code -555.
 */
package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
    private PlayerMessageHandler messageHandler;

    ExitClickListener2(PlayerMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unbind service
        if (messageHandler.playerUI.serviceBound && messageHandler.playerUI.mService != null) {
            try {
                Message msg1 = Message.obtain(null, 2);
                msg1.replyTo = messageHandler.playerUI.playerService;

                messageHandler.playerUI.mService.send(msg1);
            } catch (RemoteException e) {
                // A failed send is only logged, and the unbind below still runs.
                debugLog();
            }

            if (messageHandler.playerUI.connection != null) {
                messageHandler.playerUI.unbindService(messageHandler.playerUI.connection);
                messageHandler.playerUI.connection = null;
                debugLog();
            }
            // Cleared even when connection is null, so unbinding is not retried.
            messageHandler.playerUI.serviceBound = false;
        }
        debugLog();
        // Runs whether or not the service was bound.
        messageHandler.playerUI.finish();
    }
}

/*
 * Ends playback and the player when the not-mounted-storage dialog's button is pressed. If the
 * service is bound, it first sends it a what 2 message with replyTo set, unbinds and clears
 * serviceBound, as ExitClickListener2 does. It then always stops playback, clears the failure
 * counter, calls b.a(prefs, -1), resets m_CurTrack and sets AudioService.serviceReady before
 * finishing the activity.
 */
package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.library.AudioService;

final class StopAndExitListener implements DialogInterface.OnClickListener {
    private PlayerMessageHandler messageHandler;

    StopAndExitListener(PlayerMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (messageHandler.playerUI.serviceBound && messageHandler.playerUI.mService != null) {
            try {
                Message msg1 = Message.obtain(null, 2);
                msg1.replyTo = messageHandler.playerUI.playerService;

                messageHandler.playerUI.mService.send(msg1);
            } catch (RemoteException e) {
                // A failed send is only logged, and unbinding still proceeds.
                debugLog();
            }

            if (messageHandler.playerUI.connection != null) {
                messageHandler.playerUI.unbindService(messageHandler.playerUI.connection);
                messageHandler.playerUI.connection = null;
                debugLog();
            }
            // Cleared even when connection is null, so this block never runs twice.
            messageHandler.playerUI.serviceBound = false;
        }
        // Runs after unbinding, and whether or not the service was bound.
        messageHandler.playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
        messageHandler.playerUI.m_dwPrevPlayPosition = 0;
        com.android.vending.licensing.b.a(messageHandler.playerUI.prefs, -1);
        // Clears the current track before finish, so no old track data is left in the activity.
        messageHandler.playerUI.m_CurTrack.reset();
        AudioService.serviceReady = true;
        debugLog();
        messageHandler.playerUI.finish();
    }
}

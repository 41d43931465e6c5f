package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.library.AudioService;

/**
 * OK handler for the storage-unmounted dialog. It releases the service, stops the engine, clears
 * the display and closes the screen.
 */
final class StopAndExitListener implements DialogInterface.OnClickListener {
    private PlayerMessageHandler messageHandler;

    StopAndExitListener(PlayerMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unbinding needs both the bound flag and a messenger. A RemoteException is only logged,
        // and unbinding still proceeds.
        if (messageHandler.playerUI.serviceBound && messageHandler.playerUI.playbackMessenger != null) {
            try {
                Message msg1 = Message.obtain(null, 2);
                msg1.replyTo = messageHandler.playerUI.serviceMessenger;

                messageHandler.playerUI.playbackMessenger.send(msg1);
            } catch (RemoteException e) {
                debugLog();
            }

            if (messageHandler.playerUI.serviceConnection != null) {
                messageHandler.playerUI.unbindService(messageHandler.playerUI.serviceConnection);
                messageHandler.playerUI.unbindPlaybackService();
                debugLog();
            }
            // Cleared even when serviceConnection is null, so this block never runs twice.
            messageHandler.playerUI.serviceBound = false;
        }
        // The engine is stopped whether or not the service was bound.
        messageHandler.playerUI.commandFramework.Pellatia_Command_Stop(1);
        messageHandler.playerUI.lastElapsed = 0;
        com.android.vending.licensing.b.a(messageHandler.playerUI.prefs, -1);
        messageHandler.playerUI.clearTrackDisplay();
        AudioService.serviceReady = true;
        debugLog();
        messageHandler.playerUI.finish();
    }
}

/*
 * Connects PlayerUI to its bound service. On connect it wraps the binder in a Messenger, hands
 * that Messenger to the play, next, previous and playlist listeners, and sends message 1. On
 * disconnect mService is nulled, so the stop and exit listeners, which check it, skip sending.
 */
package com.pellatia.playerui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.pellatia.utils.CTrackInfo;

final class PlayerServiceConnection implements ServiceConnection {
    private PlayerUI playerUI;

    PlayerServiceConnection(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        playerUI.mService = new Messenger(binder);
        CTrackInfo.debugLog();
        // The listeners get the Messenger before message 1 is sent, so they can send as soon as
        // the service replies.
        playerUI.playLstnr.setMessenger(playerUI.mService);
        playerUI.nextLstnr.setMessenger(playerUI.mService);
        playerUI.prevLstnr.setMessenger(playerUI.mService);
        playerUI.showPlaylist.setMessenger(playerUI.mService);
        try {
            // Message 1 carries playerService as replyTo so the service can answer. A failed
            // send is only logged.
            Message msg = Message.obtain(null, 1);
            msg.replyTo = playerUI.playerService;
            playerUI.mService.send(msg);
        } catch (Exception e) {
            CTrackInfo.debugLog();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        playerUI.mService = null;
        CTrackInfo.debugLog();
    }
}

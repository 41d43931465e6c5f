/*
 * Handles the button of the dialog that PlayerMessageHandler shows when playback fails while the
 * service is bound. It counts one more failed track in m_dwPrevPlayPosition. When that count
 * reaches the playlist's track count, it turns repeat off and, if Playstate is true, stops
 * playback and zeroes the progress display. It then always advances with changeTrack(ui, 1). The
 * steps match what the handler runs inline when the service is not bound.
 */
package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pellatia.library.AudioService;

final class NextTrackClickListener implements DialogInterface.OnClickListener {
    private PlayerMessageHandler messageHandler;

    NextTrackClickListener(PlayerMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(messageHandler.playerUI);
        int totalrepeat = 0;
        messageHandler.playerUI.shuffle1.isRepeatOne();
        // PlayerMessageHandler zeroes this counter on time updates and track changes, so it counts
        // consecutive failures.
        messageHandler.playerUI.m_dwPrevPlayPosition++;
        totalrepeat = messageHandler.playerUI.cmmdFrmWrk.Pellatia_Command_GetTrackCount(
                messageHandler.playerUI.m_iCurPlayListId, messageHandler.playerUI.m_szActivePlayListName);
        new StringBuilder("mListSize of video playlist is=").append(totalrepeat);
        debugLog();
        new StringBuilder("track played is").append(messageHandler.playerUI.m_dwPrevPlayPosition);
        debugLog();
        // With 3 tracks, the third consecutive failure gives 3 == 3. The test is equality, so a
        // count already past the total does not match.
        if (totalrepeat == messageHandler.playerUI.m_dwPrevPlayPosition) {
            if (messageHandler.playerUI.shuffle1.getRepeatMode() == 1
                    || messageHandler.playerUI.shuffle1.isRepeatOne() == 1) {
                new StringBuilder("In If loop m_iRepeatMode is")
                        .append(messageHandler.playerUI.shuffle1.getRepeatMode());
                debugLog();
                messageHandler.playerUI.shuffle1.setRepeatMode(0);
                // The counter restarts here only when repeat was on. Otherwise it is reset only by
                // the Playstate branch below.
                messageHandler.playerUI.m_dwPrevPlayPosition = 0;
            }

            // Read from the default shared preferences of the activity, and false when the key is
            // absent.
            boolean isPlaying = prefe.getBoolean("Playstate", false);
            if (isPlaying == true) {
                messageHandler.playerUI.savePlay[0].setProgress(0);
                messageHandler.playerUI.txtViews[messageHandler.playerUI.mTimeElapsedIndex].setText("00:00");
                messageHandler.playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
                messageHandler.playerUI.m_dwPrevPlayPosition = 0;
            }
        }
        new StringBuilder("m_iRepeatMode is").append(messageHandler.playerUI.shuffle1.getRepeatMode());
        debugLog();
        AudioService.serviceReady = true;
        // changeTrack(ui, 1) is always called, even after a stop.
        PlayerUI.changeTrack(messageHandler.playerUI, 1);
    }
}

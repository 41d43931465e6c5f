package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pellatia.library.AudioService;

/**
 * Confirms a failed track and moves on. This mirrors the inline skip in the handler's error
 * branch, and the two must stay in step.
 */
final class NextTrackClickListener implements DialogInterface.OnClickListener {
    private PlayerMessageHandler messageHandler;

    NextTrackClickListener(PlayerMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(messageHandler.playerUI);
        int totalrepeat = 0;
        messageHandler.playerUI.repeatSettings.getListRepeatMode();
        // One more failed track. The count resets when elapsed time updates or a new track starts.
        messageHandler.playerUI.lastElapsed++;
        totalrepeat = messageHandler.playerUI.commandFramework.Pellatia_Command_GetTrackCount(
                messageHandler.playerUI.playlistId, messageHandler.playerUI.playlistName);
        new StringBuilder("mListSize of video playlist is=").append(totalrepeat);
        debugLog();
        new StringBuilder("track played is").append(messageHandler.playerUI.lastElapsed);
        debugLog();
        // Every track in the list has failed. Repeat is switched off so playback does not cycle
        // through failures, and playback stops if running.
        if (totalrepeat == messageHandler.playerUI.lastElapsed) {
            if (messageHandler.playerUI.repeatSettings.getRepeatMode() == 1
                    || messageHandler.playerUI.repeatSettings.getListRepeatMode() == 1) {
                new StringBuilder("In If loop m_iRepeatMode is")
                        .append(messageHandler.playerUI.repeatSettings.getRepeatMode());
                debugLog();
                messageHandler.playerUI.repeatSettings.setRepeatMode(0);
                messageHandler.playerUI.lastElapsed = 0;
            }

            boolean isPlaying = prefe.getBoolean("Playstate", false);
            if (isPlaying == true) {
                messageHandler.playerUI.seekBars[0].setProgress(0);
                messageHandler.playerUI.textViews[messageHandler.playerUI.timeElapsedIndex].setText("00:00");
                messageHandler.playerUI.stopPlayback();
                messageHandler.playerUI.lastElapsed = 0;
            }
        }
        new StringBuilder("m_iRepeatMode is").append(messageHandler.playerUI.repeatSettings.getRepeatMode());
        debugLog();
        AudioService.serviceReady = true;
        // playTrack(1) is always called, even after a stop.
        messageHandler.playerUI.playTrack(1);
    }
}

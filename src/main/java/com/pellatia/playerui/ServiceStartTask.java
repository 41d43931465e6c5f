/*
 * Runs Pellatia_Command_Checkdeletedtrack(1) off the UI thread, but only when the launch intent
 * has no scheme. A nonzero result, kept in ncode, triggers resets of the last-played record, the
 * folder view and the artist track groups, and a stop if playback was on. Then onPostExecute
 * points PlayerUI at playlist 0 and calls loadPlayer.
 */
package com.pellatia.playerui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pellatia.library.AudioArtistUI;
import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResumeBar;

/**
 * Runs the deleted-track check off the UI thread. It then sets m_iCallFromNotificationFlag to 1, which ends the
 * polling loops of the progress tasks.
 */
final class ServiceStartTask extends AsyncTask<Object, Object, Object> {
    private PlayerUI playerUI;

    ServiceStartTask(PlayerUI playerUI) {
        super();
        this.playerUI = playerUI;
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        Thread.currentThread().setName("PlayerUIHomeKeyResumeAsyncTask");
        // A launch whose intent carries a scheme skips the check entirely, leaving ncode
        // unchanged.
        if (playerUI.getIntent().getScheme() == null) {
            playerUI.ncode = playerUI.cmmdFrmWrk.Pellatia_Command_Checkdeletedtrack(1);
            (new StringBuilder("ServiceStartTask, doInBG, after Checkdeletedtrack, deletedTrack=")).append(playerUI.ncode);
            CTrackInfo.debugLog();
            if (playerUI.ncode != 0) {
                ResumeBar.clearLastPlayed(playerUI.prefs);
                AudioService.serviceReady = true;
                SharedPreferences sp = playerUI.prefs;
                FolderViewUI.reset();
                AudioArtistUI.clearTrackGroups();
                // Only when the IsPlaybackOn preference is true: the stop command is sent, prefs
                // and -1 are passed to b.a, and the flag is stored as false with a synchronous
                // commit.
                if ((playerUI.prefs.getBoolean("IsPlaybackOn", false))) {
                    playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
                    com.android.vending.licensing.b.a(playerUI.prefs, -1);
                    SharedPreferences.Editor edit = playerUI.prefs.edit();
                    edit.putBoolean("IsPlaybackOn", false);
                    edit.commit();
                }
            }
        }
        // Set whether or not the check ran; this ends the 0/2 polling loops of both progress
        // tasks.
        playerUI.m_iCallFromNotificationFlag = 1;
        return playerUI.m_iCallFromNotificationFlag;
    }

    @Override
    protected final void onPostExecute(Object res) {

        // ncode was written in doInBackground; AsyncTask makes that write visible to onPostExecute
        // on the UI thread.
        if (playerUI.ncode != 0) {
            // Resets to playlist 0 and stores it in the intent, so loadPlayer reads it as a
            // launch from the notification.
            playerUI.m_szActivePlayListName = AppUtils.getLabel(0);
            playerUI.m_iCurPlayListIndex = 0;
            playerUI.m_iCurPlayListId = 0;
            //put the playlist data into the current intent.
            Intent playerUIIntent = playerUI.getIntent();
            playerUIIntent.putExtra("CallFromNotification", 1);
            playerUIIntent.putExtra("PlayListName", playerUI.m_szActivePlayListName);
            playerUIIntent.putExtra("PlayListId", playerUI.m_iCurPlayListId);
            playerUIIntent.putExtra("IndexNo", playerUI.m_iCurPlayListIndex);
            playerUIIntent.putExtra("TrackTitle", "");
            playerUI.setIntent(playerUIIntent);
            playerUI.noReloadOnResume = false;
            playerUI.loadPlayer();
        }
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Object[] arg0) {

    }
}

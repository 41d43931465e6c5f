/*
 * Dispatches messages for the player activity and turns them into UI and state changes on the
 * shared PlayerUI. The first what 4 message restores the player once through loadPlayer. Every
 * other message is routed by the integer "msg" in its data bundle: 1 time update, 7 folder flag,
 * 100 crossfade done, 2 track change starting, 3 track change done, 0 error, 35 state, 36. Types
 * 2, 3 and 100 share the fadeAnimation task and the DoingCrossFade preference, which 2 sets and
 * 100, 3 and errors clear.
 */
package com.pellatia.playerui;

import static com.pellatia.utils.CTrackInfo.debugLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pellatia.library.AudioService;
import com.pellatia.library.EffectsSettings;
import com.pellatia.library.PellatiaAudioWidgetProvider;
import com.pellatia.library.PellatiaAudioWidgetProviderLarge;
import com.pellatia.menu.FolderSwitchListener;
import com.pellatia.menu.SeekListener;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/**
 * The three dialog listeners read the package-private playerUI through this handler.
 */
final class PlayerMessageHandler extends Handler {
    final PlayerUI playerUI;
    /**
     * Set by each type 2 message, and read only by type 3 to log the time between the two.
     */
    private long lastMessageTime;
    /**
     * Next track id from the last non-seeking type 2 message, with the sign bit cleared. It is -1
     * until one arrives.
     */
    private int pendingTrackId = -1;

    PlayerMessageHandler(final PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    /**
     * Runs on the looper of the thread that constructed this handler, so all writes to playerUI
     * below happen on that thread.
     */
    @Override
    public final void handleMessage(Message msg) {
        // Once checkPlayback is set below, later what 4 messages skip this restore and are
        // dispatched by their "msg" value like any other.
        if(msg.what==4&&!playerUI.checkPlayback) {
            int t;
            debugLog();
            t=playerUI.m_CurTrack.m_iTrackId;
            // A track id of -5 clears noReloadOnResume before loadPlayer runs, so the restore
            // sees it cleared.
            if(t==-5) {
                playerUI.noReloadOnResume=false;
            }
            playerUI.loadPlayer();
            playerUI.checkPlayback=true;
        }
        else {
            int msgType;
            // Bundle.getInt returns 0 for a missing key, so a message without "msg" is handled as
            // an error (type 0).
            msgType = msg.getData().getInt("msg");
            debugLog();

            if (msgType == 1) {
                // A time update means playback is running, so the failure counter used by the
                // error fallback and NextTrackClickListener is cleared.
                playerUI.m_dwPrevPlayPosition = 0;
                int elapseTime = msg.getData().getInt("elapseTime");

                int nMsgLimit=SeekListener.getSeekDirection(playerUI.prefs);
                // The threshold is direction times seek speed in seconds, converted to ms. For
                // direction 1 and speed 2, iLimitTime is 2000, so with 10000 stored, 11500 is
                // ignored and 12000 is accepted.
                int iLimitTime=nMsgLimit*SeekListener.getSeekSpeed(playerUI.prefs)*1000;
                boolean bSyncTime=false;
                if ((nMsgLimit==1)&&(elapseTime>=(playerUI.m_CurTrack.m_iElapsedTime+iLimitTime))) bSyncTime=true;
                // For direction -1 and speed 2, iLimitTime is -2000, so only times at or below
                // 8000 are accepted. Direction 0 accepts every update, and any other direction
                // value accepts none.
                if ((nMsgLimit==-1)&&(elapseTime<=(playerUI.m_CurTrack.m_iElapsedTime+iLimitTime))) bSyncTime=true;
                if (nMsgLimit==0) bSyncTime=true;

                if (bSyncTime) {
                    playerUI.m_CurTrack.m_iElapsedTime = elapseTime;
                    new StringBuilder("PlayerUI::Elapse Time#").append(playerUI.m_CurTrack.m_iElapsedTime);
                    debugLog();
                    // Elapsed time is clamped to the total, so the progress bar and text never
                    // pass the track length.
                    if (playerUI.m_CurTrack.m_iElapsedTime>playerUI.m_CurTrack.m_iTotalTime) {
                        new StringBuilder("Elapse Time Larger than total time. ElapseTime=")
                                .append(playerUI.m_CurTrack.m_iElapsedTime).append(" TotalTime=")
                                .append(playerUI.m_CurTrack.m_iTotalTime);
                        debugLog();
                        playerUI.m_CurTrack.m_iElapsedTime=playerUI.m_CurTrack.m_iTotalTime;
                    }

                    String timeElapsedText = playerUI.m_CurTrack.getElapsedTimeText();
                    playerUI.txtViews[playerUI.mTimeElapsedIndex].setText(timeElapsedText);
                    playerUI.savePlay[0].setProgress(playerUI.m_CurTrack.m_iElapsedTime);
                    // These static fields mirror the last elapsed and total times, and type 3
                    // zeroes shuffle_state on a track change.
                    PlayerUI.shuffle_state = playerUI.m_CurTrack.m_iElapsedTime;
                    PlayerUI.repeat_state = playerUI.m_CurTrack.m_iTotalTime;
                }
            } else if (msgType == 7) {
                // The flag is set only when it reads 0, so an already set flag is left as it is.
                if (FolderSwitchListener.getFolderFlag() == 0)
                    FolderSwitchListener.setFolderFlag();
            } else if (msgType == 100) {
                if (playerUI.fadeAnimation != null) {
                    // The finished fade's bitmaps are recycled before the reference is dropped.
                    playerUI.fadeAnimation.recycleBitmaps();
                    playerUI.fadeAnimation = null;

                }
                int crossFadeResult = msg.getData().getInt("result");
                // Only result 2 reloads the album art.
                if (crossFadeResult == 2) playerUI.updateAlbumArt();

                // Cleared for every result, undoing the true that type 2 writes before a crossfade
                // starts.
                SharedPreferences.Editor ed = playerUI.prefs.edit();
                ed.putBoolean("DoingCrossFade", false);
                ed.commit();
            } else if (msgType == 2) {
                lastMessageTime = System.currentTimeMillis();
                // While seeking, the next-track id is not read, and only the tempCurPlaybackState
                // check below runs.
                if (playerUI.mediaStatus.isSeeking() == false) {
                    pendingTrackId = msg.getData().getInt("nextTrackId");
                    if (pendingTrackId < 0) {
                        // Clearing the sign bit recovers the id, so 0x80000007 becomes 7. A
                        // negative id starts the fade at once, skipping the crossfade checks and
                        // DoingCrossFade.
                        pendingTrackId &= 0x7FFFFFFF;
                        playerUI.fadeAnimation = new AlbumArtFadeTask(playerUI.m_CurTrack.m_iTrackId,
                                pendingTrackId, playerUI.visualizerView, playerUI.cmmdFrmWrk, playerUI,
                                playerUI.thumbImageWidth, playerUI.thumbImageHeight);
                        playerUI.fadeAnimation.setPrevBitmap(playerUI.visualizerView.getCurrentBitmap());
                        playerUI.fadeAnimation.setMessenger(playerUI.playerService);
                        playerUI.fadeAnimation.setContext(playerUI);
                        ResourceHelper.getString(13267);
                        AlbumArtFadeTask.noop();
                        playerUI.fadeAnimation.execute();
                    } else {
                        // Crossfade setup needs b.a(prefs) to be true and seamless playback still
                        // off. Otherwise any fade is dropped and the pending id becomes current at
                        // once.
                        if (com.android.vending.licensing.b.a(playerUI.prefs) && !playerUI.EnableSeamlessPlayback) {
                            // A fade that is already running is left alone: no new task is built
                            // and the pending id is not applied.
                            if (playerUI.fadeAnimation != null) {
                                debugLog();
                            } else {
                                // One-element array that GetTrackInfo with selector 6 fills as an
                                // out parameter.
                                int sampleRate[] = { 0 };
                                playerUI.cmmdFrmWrk.Pellatia_Command_GetTrackInfo(pendingTrackId,
                                        6, sampleRate);
                                // tracks below 16 kHz are played without crossfade
                                if (sampleRate[0] < 16000) {
                                    EffectsSettings.applyGaplessDefaults(playerUI.cmmdFrmWrk);
                                    // Nothing in this handler sets EnableSeamlessPlayback back to false once
                                    // it is true, because the only reset sits inside the branch
                                    // that requires it false.
                                    playerUI.EnableSeamlessPlayback = true;
                                    debugLog();
                                } else {
                                    EffectsSettings.applyCrossFade(playerUI.prefs, playerUI.cmmdFrmWrk);
                                    playerUI.EnableSeamlessPlayback = false;
                                    debugLog();
                                }
                                // True exactly when the sample-rate check chose crossfade.
                                if (!playerUI.EnableSeamlessPlayback) {
                                    debugLog();
                                    // Committed before execute, so the flag is already true when
                                    // the task starts. Types 100 and 3 clear it.
                                    SharedPreferences.Editor ed = playerUI.prefs.edit();
                                    ed.putBoolean("DoingCrossFade", true);
                                    ed.commit();

                                    playerUI.fadeAnimation = new AlbumArtFadeTask(playerUI.m_CurTrack.m_iTrackId,
                                            pendingTrackId, playerUI.visualizerView, playerUI.cmmdFrmWrk, playerUI,
                                            playerUI.thumbImageWidth, playerUI.thumbImageHeight);
                                    playerUI.fadeAnimation.setPrevBitmap(playerUI.visualizerView.getCurrentBitmap());
                                    playerUI.fadeAnimation.setMessenger(playerUI.playerService);
                                    playerUI.fadeAnimation.setContext(playerUI);
                                    // Selects between two strings by the gapless flag and the
                                    // crossfade duration, whose default is "3". A non-numeric
                                    // duration makes Integer.parseInt throw NumberFormatException
                                    // out of handleMessage.
                                    if (!playerUI.prefs.getBoolean("prefKeyGaplessPlayback", false)
                                            && Integer.parseInt(playerUI.prefs.getString("prefKeyCrossfadingDuration", "3")) != 0) {
                                        ResourceHelper.getString(13268);
                                        AlbumArtFadeTask.noop();
                                    } else {
                                        ResourceHelper.getString(13340);
                                        AlbumArtFadeTask.noop();
                                    }
                                    playerUI.fadeAnimation.execute();
                                    pendingTrackId = -1;
                                } else {
                                    if (playerUI.fadeAnimation != null) {
                                        playerUI.fadeAnimation.recycleBitmaps();
                                        playerUI.fadeAnimation = null;
                                    }

                                    if (pendingTrackId != -1) {
                                        // Without a fade, the next track id becomes current right
                                        // away.
                                        playerUI.m_CurTrack.m_iTrackId = pendingTrackId;
                                        debugLog();
                                    }
                                    debugLog();
                                }
                            }
                        } else {
                            if (playerUI.fadeAnimation != null) {
                                playerUI.fadeAnimation.recycleBitmaps();
                                playerUI.fadeAnimation = null;
                            }

                            if (pendingTrackId != -1) {
                                playerUI.m_CurTrack.m_iTrackId = pendingTrackId;
                                debugLog();
                            }
                            debugLog();
                        }
                    }
                } else {
                    SharedPreferences p2 = playerUI.prefs;
                    // A tempCurPlaybackState of 0 leads to b.a(prefs, -1). A missing key reads -1
                    // and does nothing.
                    boolean shuffleStart = p2.getInt("tempCurPlaybackState", -1) == 0 ? true : false;
                    if (shuffleStart) {
                        com.android.vending.licensing.b.a(playerUI.prefs, -1);
                    }
                }
                // Both the seeking and non-seeking paths reset the failure counter and mark the
                // current track as played.
                playerUI.m_dwPrevPlayPosition = 0;
                playerUI.m_CurTrack.m_iTrackPlayed = 1;

                // The toast needs the native library loaded and a true "beta" extra. A missing
                // extra reads false.
                if (CCommandFramework.libraryLoaded && msg.getData().getBoolean("beta")) {
                    Toast toast = Toast.makeText(playerUI, ResourceHelper.getString(13378),
                            Toast.LENGTH_LONG);
                    toast.show();
                }

                int direction = SeekListener.getSeekDirection(playerUI.prefs);
                // Direction -1 skips changeTrack(ui, 0). Both 0 and 1 trigger it.
                if ((direction) >= 0) {
                    debugLog();
                    PlayerUI.changeTrack(playerUI, 0);
                }
            } else if (msgType == 3) {
                // msgType 3 means the track change is complete. trackCount counts these updates.
                new StringBuilder("Time:: EOD-EOT=").append(System.currentTimeMillis() - lastMessageTime);
                debugLog();
                playerUI.trackCount++;
                new StringBuilder("-----------------------::NextCnt=").append(0).append(", UpdateDispCnt=")
                        .append(playerUI.trackCount);
                debugLog();

                // The fade covered the change that has now finished, so it is cancelled before
                // DoingCrossFade is cleared.
                if (playerUI.fadeAnimation != null)
                    playerUI.fadeAnimation.cancel();
                SharedPreferences.Editor ed = playerUI.prefs.edit();
                ed.putBoolean("DoingCrossFade", false);
                ed.commit();

                // A missing lptTrackId reads 0 and is shown as track 0.
                int lptTrackId = msg.getData().getInt("lptTrackId");
                new StringBuilder("Updateing GUI Display, TrackID=").append(lptTrackId);
                debugLog();

                // A negative id marks the end of the list. If the playlist should not advance, the
                // display is reset and the masked id is stored below. If it should advance, the
                // next folder or group is loaded and the method returns early.
                if (lptTrackId < 0) {
                    if (!CTrackInfo.shouldAdvancePlaylist(playerUI.prefs, playerUI.m_iCurPlayListId)) {
                        if (playerUI.visualizerView != null) {
                            playerUI.visualizerView.setIdle(true);
                            playerUI.visualizerView.setShowSpectrum(false);
                        }

                        playerUI.m_dwPrevPlayPosition = 0;
                        // Same call that StopAndExitListener makes when playback is stopped.
                        com.android.vending.licensing.b.a(playerUI.prefs, -1);
                        // Reset before the elapsed text is read, so the display shows the cleared
                        // time.
                        playerUI.m_CurTrack.reset();
                        String timeElapsedText = playerUI.m_CurTrack.getElapsedTimeText();
                        playerUI.txtViews[playerUI.mTimeElapsedIndex].setText(timeElapsedText);
                        playerUI.savePlay[0].setProgress(playerUI.m_CurTrack.m_iElapsedTime);

                        // The masked id, for example 9 from 0x80000009, becomes the current track
                        // below.
                        lptTrackId &= 0x7FFFFFFF;
                    } else {
                        AudioService.serviceReady = true;
                        if (FolderSwitchListener.getFolderFlag() == 0)
                            FolderSwitchListener.setFolderFlag();
                        // moveToAdjacentGroup switches the active playlist first, because
                        // refreshUI and the saved resume data read the new one.
                        PlayerUI.moveToAdjacentGroup(playerUI);

                        playerUI.refreshUI();

                        // This intent only carries extras for ResumeBar.saveLastPlayed. It is
                        // never started or broadcast.
                        Intent lastPlayedIntent = new Intent();
                        lastPlayedIntent.putExtra("PlayListId", playerUI.m_iCurPlayListId);
                        lastPlayedIntent.putExtra("PlayListName", playerUI.m_szActivePlayListName);
                        lastPlayedIntent.putExtra("IndexNo", playerUI.m_iCurPlayListIndex);

                        // Resume data comes from the current m_CurTrack, not from the id in the
                        // message.
                        lastPlayedIntent.putExtra("lptTrackId", playerUI.m_CurTrack.m_iTrackId);
                        lastPlayedIntent.putExtra("lptResumeTime", playerUI.m_CurTrack.m_iElapsedTime);
                        lastPlayedIntent.putExtra("lptTitle", playerUI.m_CurTrack.m_sTitle);
                        lastPlayedIntent.putExtra("lptAlbum", playerUI.m_CurTrack.m_sAlbum);
                        lastPlayedIntent.putExtra("lptArtist", playerUI.m_CurTrack.m_sArtist);
                        ResumeBar.saveLastPlayed(lastPlayedIntent, playerUI.prefs);

                        // Each widget provider gets an explicit broadcast with its own update
                        // action, so both home-screen widgets refresh.
                        Intent mIntent = new Intent(playerUI, PellatiaAudioWidgetProvider.class);
                        mIntent.setAction(PellatiaAudioWidgetProvider.actionUpdateWidget);
                        mIntent.putExtra("msg", "Message for Button 1");
                        playerUI.sendBroadcast(mIntent);

                        mIntent = new Intent(playerUI, PellatiaAudioWidgetProviderLarge.class);
                        mIntent.setAction(PellatiaAudioWidgetProviderLarge.updateLargeWidgetAction);
                        mIntent.putExtra("msg", "Message for Button 1");
                        playerUI.sendBroadcast(mIntent);
                        AudioService.sendUiRefresh();

                        debugLog();

                        // Returning here skips the track load below, which would otherwise
                        // overwrite m_CurTrack with the end-of-list id.
                        return;
                    }
                }
                // The new track starts at 0 ms and not yet played. Type 2 sets played to 1 on the
                // next change.
                playerUI.m_CurTrack.m_iTrackId = lptTrackId;
                playerUI.m_CurTrack.m_iElapsedTime = 0;
                playerUI.m_CurTrack.m_iTrackPlayed = 0;

                // A non-zero result is only logged. The display is still refreshed with whatever
                // m_CurTrack holds.
                int r = playerUI.cmmdFrmWrk
                        .Pellatia_Command_GetTrackInfo(playerUI.m_CurTrack.m_iTrackId, playerUI.m_CurTrack);

                // shuffle_state mirrors elapsed time, so it restarts at 0 with the new track.
                PlayerUI.shuffle_state = 0;
                if (r != 0) {
                    new StringBuilder("Updateing GUI Display::GetTrackInfo Failed#").append(r);
                }
                debugLog();

                // Text and button are refreshed before the album art, and all of them read the
                // m_CurTrack just filled.
                playerUI.refreshUI();
                playerUI.updatePlaybackButton();

                playerUI.updateAlbumArt();
                AudioService.serviceReady = true;
            } else if (msgType == 0) {
                // A missing ErrorCode reads 0 and falls through to the generic failure branch.
                int errCode = msg.getData().getInt("ErrorCode");
                new StringBuilder("Player Handle, Error handled, Error is ").append(errCode);
                debugLog();

                // External storage is checked before the error code. When it is not mounted, every
                // error leads to the stop-and-exit dialog.
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    SharedPreferences prefe = playerUI.prefs;
                    boolean isPlaying = prefe.getBoolean("Playstate", false);
                    // Playback is stopped and the progress zeroed only if Playstate is true.
                    if (isPlaying == true) {
                        playerUI.savePlay[0].setProgress(0);
                        playerUI.txtViews[playerUI.mTimeElapsedIndex].setText("00:00");
                        playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(playerUI);
                    String title = ResourceHelper.getString(13496);
                    String msg1 = ResourceHelper.getString(13495);

                    builder.setTitle(title);
                    // setCancelable(false) means the dialog can only be closed through its button,
                    // which stops, unbinds and finishes.
                    builder.setMessage(msg1).setCancelable(false).setPositiveButton(
                            ResourceHelper.getString(13291),
                            new StopAndExitListener(PlayerMessageHandler.this));
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    if (errCode == -100) {
                        Toast toast = Toast.makeText(playerUI, ResourceHelper.getString(13511), Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (errCode == -103) {
                        playerUI.refreshUI();
                        PlayerUI.changeTrack(playerUI, 0);
                        Toast toast = Toast.makeText(playerUI, ResourceHelper.getString(13484),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (errCode == -555) {
                        // Playback stops before the dialog is shown. ExitClickListener2 then
                        // unbinds and finishes when the button is pressed.
                        playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);

                        String title = ResourceHelper.getString(13265);
                        String message = ResourceHelper.getString(13264);

                        Context mContext = playerUI;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(title);
                        builder.setMessage(message).setCancelable(false).setPositiveButton(
                                ResourceHelper.getString(13291),
                                new ExitClickListener2(PlayerMessageHandler.this));
                        AlertDialog alertNoMediaSDCard = builder.create();
                        alertNoMediaSDCard.show();

                    } else if (errCode == -222) {
                        // finish() does not end this method, so refreshUI after the
                        // chain still runs.
                        playerUI.setExitState(0);
                        ((Activity) playerUI).finish();
                    } else {
                        // Any fade is finished and cancelled, and DoingCrossFade is cleared, so a
                        // failed track leaves no crossfade running.
                        if (playerUI.fadeAnimation != null) {
                            playerUI.fadeAnimation.finish();
                            playerUI.fadeAnimation.cancel();
                        }
                        SharedPreferences.Editor ed = playerUI.prefs.edit();
                        ed.putBoolean("DoingCrossFade", false);
                        ed.commit();
                        if (playerUI.m_CurTrack.m_iTrackPlayed == 1) {
                            playerUI.m_CurTrack.m_iTrackPlayed = 0;
                        }

                        // With bindServiceOK the failure steps wait for the dialog button
                        // (NextTrackClickListener). Otherwise the same steps run at once after a
                        // toast.
                        if (playerUI.bindServiceOK) {
                            String title = ResourceHelper.getString(13502);
                            String message = ResourceHelper.getString(13503);
                            Context mContext = playerUI;
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(title);
                            builder.setMessage(message).setCancelable(false).setPositiveButton(
                                    ResourceHelper.getString(13291),
                                    new NextTrackClickListener(PlayerMessageHandler.this));
                            AlertDialog alertNoMediaSDCard = builder.create();
                            alertNoMediaSDCard.show();
                        } else {
                            String pop_MESSAGE = ResourceHelper.getString(13502) + " "
                                    + ResourceHelper.getString(13503);
                            Toast toast = Toast.makeText(playerUI, pop_MESSAGE, Toast.LENGTH_SHORT);
                            toast.show();

                            SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(playerUI);
                            int totalrepeat = 0;
                            playerUI.shuffle1.isRepeatOne();

                            // m_dwPrevPlayPosition counts failures since the last time update or track
                            // start, both of which reset it. When it equals the track count, every
                            // track has failed. For example, with 4 tracks the 4th failure gives 4
                            // == 4. Repeat is then switched off so the list does not loop on
                            // errors.
                            playerUI.m_dwPrevPlayPosition++;
                            totalrepeat = playerUI.cmmdFrmWrk.Pellatia_Command_GetTrackCount(
                                    playerUI.m_iCurPlayListId, playerUI.m_szActivePlayListName);
                            new StringBuilder("mListSize of video playlist is=").append(totalrepeat);
                            debugLog();
                            new StringBuilder("track played is").append(playerUI.m_dwPrevPlayPosition);
                            debugLog();
                            if (totalrepeat == playerUI.m_dwPrevPlayPosition) {
                                if (playerUI.shuffle1.getRepeatMode() == 1
                                        || playerUI.shuffle1.isRepeatOne() == 1) {
                                    new StringBuilder("In If loop m_iRepeatMode is")
                                            .append(playerUI.shuffle1.getRepeatMode());
                                    debugLog();
                                    playerUI.shuffle1.setRepeatMode(0);
                                    // The counter restarts here only when repeat was on. Otherwise
                                    // only the Playstate branch below resets it.
                                    playerUI.m_dwPrevPlayPosition = 0;
                                }

                                boolean isPlaying = prefe.getBoolean("Playstate", false);
                                if (isPlaying == true) {
                                    playerUI.savePlay[0].setProgress(0);
                                    playerUI.txtViews[playerUI.mTimeElapsedIndex].setText("00:00");
                                    playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
                                    playerUI.m_dwPrevPlayPosition = 0;
                                }
                            }
                            new StringBuilder("m_iRepeatMode is").append(playerUI.shuffle1.getRepeatMode());
                            debugLog();
                            AudioService.serviceReady = true;
                            // changeTrack(ui, 1) runs even when playback was just stopped above.
                            PlayerUI.changeTrack(playerUI, 1);
                        }
                    }
                    // Runs after every error branch taken while storage is mounted.
                    playerUI.refreshUI();
                }
            } else if (msgType == 35) {
                int newState = msg.getData().getInt("newState");
                // The state from the message goes to b.a, and the playback button is then redrawn
                // from it.
                com.android.vending.licensing.b.a(playerUI.prefs, newState);

                playerUI.updatePlaybackButton();

                AudioService.serviceReady = true;
                debugLog();
            } else if (msgType == 36) {
                debugLog();
                playerUI.onStringSelected("", 41);
            } else {
                // Unknown types are only logged, with no state changed.
                new StringBuilder("PlayerUI::Handler::Unknown Message=").append(msgType);
                debugLog();
            }
        }
    }
}

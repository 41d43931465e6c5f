package com.pellatia.playerui;

import android.view.View;

import com.pellatia.utils.CTrackInfo;

/**
 * Click listener that applies the seek bar position to the elapsed time display.
 */
final class PlayerSeekListener implements View.OnClickListener
{
	// Player instance.
    private PlayerUI playerUI;

    PlayerSeekListener(PlayerUI playerUI)
    {
        this.playerUI = playerUI;
    }

	/**
	 * Update UI for track time change.
	 */
    @Override
    public final void onClick(View v)
    {
        new StringBuilder("player").append(playerUI.savePlay[0].getProgress());
        CTrackInfo.debugLog();
        // The elapsed time is taken from the first seek bar's progress. The text must be read
        // after this assignment so it shows the new value.
        playerUI.m_CurTrack.m_iElapsedTime = playerUI.savePlay[0].getProgress();
        final String elapsedTime = playerUI.m_CurTrack.getElapsedTimeText();

        playerUI.txtViews[playerUI.mTimeElapsedIndex].setText(elapsedTime);
        new StringBuilder("playerSeekbar::onClick#").append(playerUI.savePlay[0].getProgress());
        CTrackInfo.debugLog();
    }
}

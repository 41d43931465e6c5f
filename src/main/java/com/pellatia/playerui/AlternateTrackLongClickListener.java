/*
 * Long-press handler for the track view. It asks the player's visualizer view whether a menu may
 * appear, and when the active playlist has at least one track it builds an AlbumArtMenu for the
 * current track. That menu is stored back on the shared PlayerUI. The command framework, playlist
 * id and name, current track and thumbnail size are all read from that PlayerUI at press time, so
 * they must already be set.
 */
package com.pellatia.playerui;

import android.view.View;

import com.pellatia.utils.AlbumArtMenu;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;

/**
 * Handles track long clicks.
 */
final class AlternateTrackLongClickListener implements View.OnLongClickListener
{
	// Player instance.
    private PlayerUI playerUI;

    /**
     * Keeps the PlayerUI reference through which every read and the menu store happen.
     */
    AlternateTrackLongClickListener(PlayerUI playerUI)
    {
        this.playerUI = playerUI;
    }

	/**
	 * Creates popup menu for track view.
	 */
    @Override
    public final boolean onLongClick(View arg0) {
        final CCommandFramework cf = playerUI.cmmdFrmWrk;
        // Returning false when no menu may be shown leaves the long press unconsumed.
        if (playerUI.visualizerView.canShowMenu())
        {
            if (cf.Pellatia_Command_GetTrackCount(playerUI.m_iCurPlayListId, playerUI.m_szActivePlayListName) > 0)
            {
				// Assigning to timerHelper drops any reference it held before, so only the
				// latest menu is kept there.
				playerUI.timerHelper = new  AlbumArtMenu( playerUI.visualizerView, 
                                                            playerUI,
                                                            playerUI.m_CurTrack.m_iTrackId, 
                                                            playerUI.m_CurTrack.m_sTitle, 
                                                            playerUI.m_CurTrack.m_sAlbum,
                                                            cf, 
                                                            playerUI.thumbImageWidth,
                                                            playerUI.thumbImageHeight);
            }
            CTrackInfo.debugLog();
            // True is returned even when the track count was zero and no menu was built, so the
            // press is consumed either way.
            return true;
        }
        else
        {
            CTrackInfo.debugLog();
            return false;
        }
    }

}

package com.pellatia.playerui;

import android.view.View;

import com.pellatia.utils.AlbumArtMenu;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;

/**
 * Handles track long presses.
 */
final class TrackLongClickListener implements View.OnLongClickListener
{
	// Player instance.
    private PlayerUI playerUI;

    TrackLongClickListener(PlayerUI playerUI)
    {
        this.playerUI = playerUI;
    }

	/**
	 * Creates popup menu for track view.
	 */
   @Override
    public final boolean onLongClick(View arg0)
    {
        final CCommandFramework cf = playerUI.cmmdFrmWrk;
        // When visualizerView refuses a menu, returning false leaves the long press unconsumed, so
        // the platform can handle it as usual.
        if (playerUI.visualizerView.canShowMenu())
        {
            // A menu is built only for a non-empty playlist. The press is still consumed when the
            // count is zero.
            if (cf.Pellatia_Command_GetTrackCount(playerUI.m_iCurPlayListId, playerUI.m_szActivePlayListName) > 0)
            {
                // The new AlbumArtMenu is stored in timerHelper, replacing any earlier reference
                // held there.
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
            return true;
        }
        else
        {
            CTrackInfo.debugLog();
            return false;
        }
    }

    
}

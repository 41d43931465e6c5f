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

    AlternateTrackLongClickListener(PlayerUI playerUI)
    {
        this.playerUI = playerUI;
    }

	/**
	 * Creates popup menu for track view.
	 */
    @Override
    public final boolean onLongClick(View arg0) {
        final CCommandFramework cf = playerUI.commandFramework;
        // Returning false when no menu may be shown lets the long press fall through to the
        // platform's default handling.
        if (playerUI.spectrumView.canShowMenu())
        {
            // A track count of zero skips the menu but still reports the long press as handled.
            if (cf.Pellatia_Command_GetTrackCount(playerUI.playlistId, playerUI.playlistName) > 0)
            {
				// Assigning to playbackTimer drops any reference it held before, so only the
				// latest menu is kept there.
				playerUI.playbackTimer = new  AlbumArtMenu( playerUI.spectrumView, 
                                                            playerUI,
                                                            playerUI.trackInfo.m_iTrackId, 
                                                            playerUI.trackInfo.m_sTitle, 
                                                            playerUI.trackInfo.m_sAlbum,
                                                            cf, 
                                                            playerUI.albumArtWidth,
                                                            playerUI.albumArtHeight);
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

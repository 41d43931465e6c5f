/*
 * On long click, reads the saved playback state and asks mediaStatus to seek with an argument of
 * 1.
 */
package com.pellatia.playerui;

import android.view.View;

final class NextLongClickListener implements View.OnLongClickListener {

	private PlayerUI				playerUI;
	
	NextLongClickListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	

	@Override
	public final boolean onLongClick( View view )
	{
		// Falls back to -1 when tempCurPlaybackState was never stored.
		int		savedPlaybackState = playerUI.prefs.getInt( "tempCurPlaybackState", -1 );
		playerUI.mediaStatus.onSeekCommand( playerUI.cmmdFrmWrk, 1, savedPlaybackState, playerUI.m_CurTrack.m_iTrackPlayed );

		// Returning true consumes the long click, so no ordinary click fires when the press is
		// released.
		return( true );
	}
}

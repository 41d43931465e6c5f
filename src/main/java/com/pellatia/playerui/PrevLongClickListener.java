package com.pellatia.playerui;

import android.view.View;

final class PrevLongClickListener implements View.OnLongClickListener {

	private PlayerUI				playerUI;
	
	PrevLongClickListener( PlayerUI playerUIP ){
		
		playerUI = playerUIP;
		
	}
	
	@Override
	public final boolean onLongClick( View view )
	{
		int		savedPlaybackState = playerUI.prefs.getInt("tempCurPlaybackState", -1);
		// Skips back by one; -1 is passed when no saved playback state exists. Returning true
		// consumes the long press.
		playerUI.mediaStatus.onSeekCommand( playerUI.cmmdFrmWrk, -1, savedPlaybackState, playerUI.m_CurTrack.m_iTrackPlayed );
		
		return( true );
	}
	

}

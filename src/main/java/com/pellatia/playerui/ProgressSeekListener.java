/*
 * Keeps PlayerUI's elapsed-time text and playback position in step with the seek bar while the
 * user drags it. Touch start cancels any fade animation and clears m_iTrackPlayed. Each change
 * made by the user stores the new time in m_CurTrack and refreshes the elapsed text. Release
 * clamps that time and calls playFromPosition. Each user update ends with releaseTrackBinding.
 */
package com.pellatia.playerui;

import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	private PlayerUI				playerUI;
	
	ProgressSeekListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	
    
	@Override
	public final void onProgressChanged( SeekBar seekBar, int progressTime, boolean fromUser ){

		// Progress set from code arrives with fromUser false and is ignored, so programmatic
		// updates do not feed back into m_CurTrack.
		if( fromUser == true ){
			new StringBuilder( "player onProgressChanged" ).append( progressTime );
			CTrackInfo.debugLog();
			
			playerUI.m_CurTrack.m_iElapsedTime = progressTime;
			String       timeElapsedText = playerUI.m_CurTrack.getElapsedTimeText();
			playerUI.txtViews[playerUI.mTimeElapsedIndex].setText( timeElapsedText );
			
			playerUI.releaseTrackBinding();
		}
	}

	
	@Override
	public final void onStartTrackingTouch( SeekBar seekBar ){
		
		new StringBuilder( "player onStartTrackingTouch " ).append( seekBar.getProgress() );
		CTrackInfo.debugLog();
	    
		// The fade is cancelled and the flag cleared only when m_iTrackPlayed is exactly 1.
		if( playerUI.m_CurTrack.m_iTrackPlayed == 1 ){
				
				CTrackInfo.debugLog();
			    if( playerUI.fadeAnimation != null ){
			        playerUI.fadeAnimation.cancel();
		    }
		    
		    playerUI.m_CurTrack.m_iTrackPlayed = 0;
		}
		
	}
	    

	@Override
	public final void onStopTrackingTouch( SeekBar seekBar ){
		
		int			playFromTime = playerUI.m_CurTrack.m_iElapsedTime;
		new StringBuilder( "onStopTrackingTouch PlayFromTime=" ).append( playFromTime );
		CTrackInfo.debugLog();
	    
	    // Keeps the start point 10000 below the total time. For example, with a total of 180000, a
	    // drop at 175000 becomes 170000.
	    if( playFromTime >= ( playerUI.m_CurTrack.m_iTotalTime - 10000 ) ) {		
			playFromTime = playerUI.m_CurTrack.m_iTotalTime - 10000;
	    }
	    // When the total is under 10000 the clamp above turns negative, so it is floored here. For
	    // example, a total of 6000 gives -4000, which becomes 0.
	    if( playFromTime < 0 ){
	        playFromTime = 0;
	    }
	    
		playerUI.playFromPosition( playFromTime );
		// Stored after the clamp, so the text below shows where playback actually restarts rather
		// than where the thumb was dropped.
		playerUI.m_CurTrack.m_iElapsedTime = playFromTime;
		
		String 	   timeElapsedText = playerUI.m_CurTrack.getElapsedTimeText();
	    playerUI.txtViews[playerUI.mTimeElapsedIndex].setText( timeElapsedText );
	    
	    playerUI.releaseTrackBinding();
	}
}

/*
 * Handles two message codes for PlayerUI. Code 101 sends the prefKeyShowSA flag to the engine and
 * the visualizer, shuts down PlayerUI's scheduled thread pool and refreshes shuffle and repeat.
 * Code 100 moves cRow through formattedTrackInfoString and shows that row in the first text view.
 * SendMessageRunnable posts codes like these to PlayerUI.uiHandler. Every message, whatever its
 * code, is then passed on to super.handleMessage.
 */
package com.pellatia.playerui;

import android.os.Handler;
import android.os.Message;

import com.pellatia.utils.CTrackInfo;

import java.util.concurrent.TimeUnit;

final class PlayerHandler extends Handler
{
    private PlayerUI      playerUI;

    PlayerHandler( PlayerUI playerUIP )
    {
    	this.playerUI = playerUIP;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
		boolean		bShowSA, bCurPlayingStat;
		
        
    	if( msg.what == 101 )	
		{
	    	CTrackInfo.debugLog();
		    
	    // Defaults to true when the preference was never stored.
	    bShowSA = playerUI.prefs.getBoolean( "prefKeyShowSA", true );	// false = SA not required
		    
	    new StringBuilder( "UpdateSA event called, bShowSA=" ).append( bShowSA );
	    CTrackInfo.debugLog();

	    // The engine takes the flag as 1 or 0 rather than as a boolean.
	    playerUI.cmmdFrmWrk.Pellatia_Command_SetSA( bShowSA ? 1 : 0 );
	    
	    // The visualizer steps are skipped while no visualizer view exists; the engine call above
	    // runs either way.
	    if( playerUI.visualizerView != null ) {

		
    		bCurPlayingStat = com.android.vending.licensing.b.a( playerUI.prefs );
			bCurPlayingStat = !bCurPlayingStat;		// pause flag is set when not playing
			
			new StringBuilder( "UpdateSA event called, bCurPlayingStat(PauseFlag=" ).append( bCurPlayingStat );
			CTrackInfo.debugLog();
			
		// setPaused gets the inverted value, and setShowSpectrum gets the same flag that was sent
		// to the engine.
		playerUI.visualizerView.setPaused(  bCurPlayingStat );
	        playerUI.visualizerView.setShowSpectrum( bShowSA );
	        
	        
	    }
	    

	    // shutdown stops new tasks, and the wait below blocks this handler's thread for at most
	    // 1000 ms while running tasks finish; an interrupt is only printed.
	    if( playerUI.scheduledThreadPool != null ) {
			
		    playerUI.scheduledThreadPool.shutdown();			

			    try {
				   		playerUI.scheduledThreadPool.awaitTermination( 1000, TimeUnit.MILLISECONDS );
			   } catch (InterruptedException e1) {
					e1.printStackTrace();
				}

		    }

	        // Runs for every code-101 message, whether or not a visualizer or a thread pool
	        // exists.
	        playerUI.updateShuffleRepeat(); 
		
	}
        else if( msg.what == 100 ){
            // With no formatted rows there is nothing to show, so cRow is left as it is.
            if( playerUI.formattedTrackInfoString.size() > 0 ){
                
            	    // The row advances only when b.a(prefs) is true and no seek is in progress,
            	    // and otherwise snaps back to 0. For example, with 3 rows and cRow at 2, the
            	    // increment gives 3, which is at least 3, so cRow wraps to 0.
            	    if( com.android.vending.licensing.b.a( playerUI.prefs ) && playerUI.mediaStatus.isSeeking() == false ){
                
                    ++playerUI.cRow;

                    if( playerUI.cRow >= playerUI.formattedTrackInfoString.size() ){
                        playerUI.cRow = 0;
                    }
                    
                }
                else{
                    playerUI.cRow = 0;
                }
                
                playerUI.txtViews[0].setText( playerUI.formattedTrackInfoString.get( playerUI.cRow ) );
            }
        }
        
        // Reached for every code, including ones this handler does not recognise.
        super.handleMessage( msg );
    }
}

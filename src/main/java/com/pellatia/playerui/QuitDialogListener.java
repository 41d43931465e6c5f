/*
 * On any dialog button, if a service is bound, sends it message code 2 through mService with
 * playerService as the reply-to, unbinds the connection and clears serviceBound. In every case it
 * then finishes PlayerUI.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.utils.CTrackInfo;

final class QuitDialogListener implements DialogInterface.OnClickListener {
	
	private PlayerUI		playerUI;
	
	QuitDialogListener( PlayerUI playerUIP ){
		this.playerUI = playerUIP;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{

		// Both conditions are needed: serviceBound alone does not prove that mService is set.
		if( playerUI.serviceBound == true && playerUI.mService != null )
		{

			try{

				// The message has no target Handler, because it leaves through the mService
				// messenger rather than a local handler.
				Message msg = Message.obtain( null, 2 );
				msg.replyTo    = playerUI.playerService;
				playerUI.mService.send( msg );

			}
			catch( RemoteException oops ){
			}

            if( playerUI.connection != null ) {

            	// connection is nulled right after unbinding, so this block cannot unbind the same
            	// connection again.
            	playerUI.unbindService( playerUI.connection );
            	playerUI.connection = null;
                CTrackInfo.debugLog();
                
            }

            // Cleared even when connection is null, so a later quit never unbinds twice.
            playerUI.serviceBound = false;
		}

		CTrackInfo.debugLog();
		// Runs whether or not a service was bound.
		playerUI.finish();

	}	
}

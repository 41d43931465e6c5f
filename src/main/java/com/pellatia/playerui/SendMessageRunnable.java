/*
 * Runnable that, each time it runs, obtains a Message carrying the stored what code for
 * PlayerUI.uiHandler and sends it there.
 */
package com.pellatia.playerui;

import android.os.Message;

import com.pellatia.utils.CTrackInfo;

final class SendMessageRunnable implements Runnable
{
	private int					what;
	private PlayerUI			playerUI;
	
	public SendMessageRunnable( PlayerUI playerUIP, int whatP )
	{
		this.playerUI = playerUIP;
		this.what = whatP;
	}

	@Override
	public final void run()
	{
		CTrackInfo.debugLog();
		// Obtaining with the handler sets the message's target, and sendMessage then queues it on
		// that handler.
		Message message = Message.obtain( playerUI.uiHandler, this.what );
		playerUI.uiHandler.sendMessage( message );
	}
}

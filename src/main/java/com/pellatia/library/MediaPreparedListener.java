/*
 * Handles the prepared callback of a MediaPlayer for AudioService. It records the player on the
 * service, then either posts message 31 carrying the current trackId when any client is bound, or
 * starts the update timer directly when none is.
 */
package com.pellatia.library;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.pellatia.utils.CTrackInfo;

// Preparation completed
final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
	private AudioService service;
	
	MediaPreparedListener(AudioService svc) {
		this.service = svc;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaplayer)
	{
		// Stored first, so any later service call works on the player that has just become ready.
		this.service.mediaPlayer = mediaplayer;
	  	CTrackInfo.debugLog();
		
		// Sending message to main thread for further process
		if (this.service.clients.size() != 0)
		{
		  	CTrackInfo.debugLog();
			Bundle b = new Bundle();													
			Message m = new Message();								  	
			b.putInt("msg", 31);	
			b.putInt("lptTrackId", this.service.trackId);
			m.setData(b);
			this.service.sendHandlerMessage(m);
		}
		else {
	    	CTrackInfo.debugLog();
			// With no bound client there is nobody to receive message 31, so progress updates
			// start here.
			AudioService.startUpdateTimer(this.service);
		}
	  	CTrackInfo.debugLog();	
	}
	
}

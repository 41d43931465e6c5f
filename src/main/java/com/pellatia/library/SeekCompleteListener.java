/*
 * When a seek finishes, stores the player on AudioService and posts message 30 with the player's
 * current position in milliseconds under "Time".
 */
package com.pellatia.library;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.pellatia.utils.CTrackInfo;

// Seek complete listener for media player
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
	private AudioService service;
	
	SeekCompleteListener(AudioService svc) {
		this.service = svc;
	}
	
	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		this.service.mediaPlayer = mp;
	  	CTrackInfo.debugLog();	  	
		// Send message to main thread for further processing
		Bundle b = new Bundle();													
		Message m = new Message();								  	
		b.putInt("msg", 30);
		// The position is read through the field assigned just above, so it always comes from the
		// player that completed the seek.
		b.putInt("Time", this.service.mediaPlayer.getCurrentPosition());
		m.setData(b);
		this.service.sendHandlerMessage(m);
	  	CTrackInfo.debugLog();		
	}
}

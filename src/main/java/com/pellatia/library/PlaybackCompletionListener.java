/*
 * When a MediaPlayer reaches the end of its media, posts message 32 to AudioService's handler and
 * then passes the same player to onTrackReady. The message is sent before the service acts on the
 * finished player.
 */
package com.pellatia.library;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.pellatia.utils.CTrackInfo;

// Playback completed
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	private AudioService service;
	
	PlaybackCompletionListener(AudioService svc) {
		this.service = svc;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp)
	{
	  	CTrackInfo.debugLog();	  	
		// Sending message to main thread for further process
		Bundle b = new Bundle();													
		Message m = new Message();								  	
		// Message 32 carries no other data; receivers learn only that playback completed.
		b.putInt("msg", 32);
		m.setData(b);
		this.service.sendHandlerMessage(m);
		
		this.service.onTrackReady(mp);		
	  	CTrackInfo.debugLog();		
	}
}

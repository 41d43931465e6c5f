package com.pellatia.library;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class MediaErrorListener implements MediaPlayer.OnErrorListener
{	
	private AudioService service;
	
	MediaErrorListener(AudioService svc) {
		this.service = svc;
	}
	
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
	{	
		String extStorageState = Environment.getExternalStorageState();
		// Check if media is still mounted
		if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
			int resid = 13495;
			Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();	
			this.service.savePlaybackOn(false);
			this.service.cancelNotification();
		  	CTrackInfo.debugLog();
		  	// Sending message to main thread for further process
			Bundle b = new Bundle();													
			Message m = new Message();								  	
			b.putInt("msg", 0);	
			b.putInt("ErrorCode", what);
			m.setData(b);
			this.service.sendHandlerMessage(m);
		}
		else {
			new StringBuilder("AS::onError::Start::what:").append(what)
			.append("    extra:").append(extra);
			CTrackInfo.debugLog();
			
			// Code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. With extra -4 only a toast is shown, and
			// handling continues below.
			if (what == 1)
			{
				if (extra == -4) {
					int iStrID = 13329;
					String strMsg = ResourceHelper.getString(iStrID);
					Toast msg = Toast.makeText(this.service, strMsg, Toast.LENGTH_SHORT);
					msg.show();
				}
			}
			// Code 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED.
			if (what == 100)
			{
				try
				{
					// Wait 2 sec before reporting the error
					Thread.sleep(2000);
				}
				catch (InterruptedException _ex)
				{
					_ex.printStackTrace();
				}
				
				SharedPreferences.Editor p = this.service.sp.edit();
				p.putBoolean("IsPlaybackOn", false);
				p.commit();
				this.service.cancelNotification();
			  	CTrackInfo.debugLog();
			  	// Sending message to main thread for further process
				Bundle b = new Bundle();													
				Message m = new Message();								  	
				b.putInt("msg", 0);	
				b.putInt("ErrorCode", what);
				m.setData(b);
				this.service.sendHandlerMessage(m);
			}
			else 
			{
				// For other codes, the error is forwarded only when a player is given. The timer
				// is torn down after the message is posted.
				if (mediaplayer != null)
				{			
				  	CTrackInfo.debugLog();
				  	// Sending message to main thread for further process	
					Bundle b = new Bundle();													
					Message m = new Message();								  	
					b.putInt("msg", 0);	
					b.putInt("ErrorCode", what);
					m.setData(b);
					this.service.sendHandlerMessage(m);
					AudioService.stopUpdateTimer();
					AudioService.mUpdater = null;
					AudioService.updateRunning = false;
				}
			}
			// The given player is stored even when it is null.
			this.service.mediaPlayer = mediaplayer;
			CTrackInfo.debugLog();
		}
		return true;
	}
}

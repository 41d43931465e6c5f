package com.pellatia.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.pellatia.utils.CTrackInfo;

/* This class handles Sleep Timer Countdown and execution
   
 */

public final class SleepTimer extends CountDownTimer {

	private AudioService service;
	private AudioService serviceRef;
		
		public SleepTimer (AudioService lptPellatiaService, Context ctx, long millisFromNow)
		{
			// The timer ticks every 1000 ms, but onTick ignores them, so only the total duration
			// matters.
			super(millisFromNow, 1000);
			service = lptPellatiaService;
			// ctx must be an AudioService, or this cast throws ClassCastException.
			serviceRef = (AudioService) ctx;
		}

	@Override
	public final void onFinish() 
	{
		
		/*This method is called by System when the Timer Countdown elapses.
          It pauses playback, updates widgets and listeners, and stops the
          service when no client is registered */


		CTrackInfo.debugLog();
		CTrackInfo.debugLog();
		
		// serviceReady is cleared before the pause and notifications are issued.
		AudioService.serviceReady = false;
			
		service.pausePlayback();
		if (AudioService.remoteCallback!=null)
		{
			// Both updates go out for the same track key, 42 first and then 41.
			AudioService.remoteCallback.onStringSelected(service.buildTrackKey(), 42);
			AudioService.remoteCallback.onStringSelected(service.buildTrackKey(), 41);
		}
			service.persistTrackState();
			
		if (service.widgetSmall!=null)
			service.widgetSmall.updateIfStatusMatches(service,AudioService.actionUpdateLpt);
		if (service.widgetLarge != null)
			service.widgetLarge.updateForAction(service,AudioService.actionUpdateLpt);
		Intent i = new Intent(AudioService.actionTimerExpired);
		service.sendBroadcast(i);
		
		if (AudioService.uiCallback!=null)
			AudioService.uiCallback.onStringSelected("",41);

		// With no client registered the service stops itself; otherwise clients are sent msg 36
		// and the service keeps running.
		if (service.clients.size()==0)
		{
			CTrackInfo.debugLog();
			serviceRef.stopSelf();
		}else
		{
					
			Bundle b = new Bundle();
			Message msg = new Message();
			
			b.putInt("msg", 36);
			msg.setData(b);
			service.sendToClients(msg);
			CTrackInfo.debugLog();
			
		}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// We don't want to do anything here so this method is left empty
			
		}
}

/*
 * Refreshes the UI and, while a MediaPlayer exists, reports the playback position to clients as
 * message 33. It also stores that position on the service and saves it as the resume time.
 */
package com.pellatia.library;

import android.os.Bundle;
import android.os.Message;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;

import java.util.concurrent.ScheduledExecutorService;

final class UpdateTimeTask implements Runnable 
{	
	private AudioService service;
	
	public UpdateTimeTask(AudioService lptPellatiaService)
	{
		service = lptPellatiaService;
	}		
	
	public final void run() 	    
	{
		
		AudioService.sendUiRefresh();
		
		/*
		 *  Report the current playback position to clients.
		 */
		if (service.mediaPlayer != null)
		{
			Bundle b = new Bundle();
			Message msg= new Message();

			b.putInt("msg", 33);
			// getCurrentPosition is read separately for the message, the stored time and the
			// threshold check, so the three values can differ slightly.
			b.putInt("elapseTime", service.mediaPlayer.getCurrentPosition());

			//Store resume time
			service.elapsedTime = service.mediaPlayer.getCurrentPosition();			
			service.saveResumeTime();
			new StringBuilder("UpdateTimeTask:: update time sent=").append(service.elapsedTime);
			CTrackInfo.debugLog();
			msg.setData(b);
			
            service.sendToClients(msg);		
	        // Past 20000 ms with the library loaded, onTrackReady is called on every run, not just
	        // once.
	        if (service.mediaPlayer != null && service.mediaPlayer.getCurrentPosition()> 20000 && CCommandFramework.libraryLoaded==true)
                   service.onTrackReady(service.mediaPlayer);
           
	        
		}else
		{
			// Without a player nothing is sent or saved; this run only logs.
			ScheduledExecutorService Scheduler = AudioService.mUpdater;
			CTrackInfo.debugLog();
			CTrackInfo.debugLog();
		}
		new StringBuilder("UpdateTimeTask:: about to end flag=").append(AudioService.updateRunning);
		CTrackInfo.debugLog();
		new StringBuilder("UpdateTimeTask:: mUpdater").append(AudioService.mUpdater);
		CTrackInfo.debugLog();
		CTrackInfo.debugLog();
	}
}

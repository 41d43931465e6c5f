/*
 * Pauses playback when a call rings or is answered, and resumes it when the phone returns to idle.
 * On each callback it chooses the native codec framework or the MediaPlayer from a preference. It
 * records the call state as text on the service. It also stores in hasPendingTrack whether
 * playback was on when the call began.
 */
package com.pellatia.library;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener
{
	private AudioService service;
	
	CallStateListener(AudioService lptPellatiaService)
	{
		service = lptPellatiaService;
	}
	
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		// 100: native codec framework, 101: MediaPlayer
		int mediaFramework;
		// The preference defaults to true, so with no stored value the native framework path is
		// used.
		if (service.sp.getBoolean("prefKeyCodecOption", true)==true)
			mediaFramework=100;
		else
			mediaFramework=101;
		
		switch(state)
		{
    		case TelephonyManager.CALL_STATE_IDLE:
    			// Resuming happens only on the move from a call state back to idle, so an idle
    			// event at any other time never starts playback.
    			if ((service.statusText == "Ringing") || (service.statusText == "Off Hook"))
    			{
    				if (service.hasPendingTrack == true)
    				{
    					if (mediaFramework==100)
    					{
    						if (AudioService.commandFramework!=null)
    							AudioService.commandFramework.Pellatia_Command_Play(service.trackId);
    					}else 
    					{
    						if (service.mediaPlayer != null)
    							service.mediaPlayer.start();
    					}
    					  					
    				}
    			}
    			// Idle is recorded on every idle event, even when nothing was resumed.
    			service.statusText = "Idle";
    			break;
    		case TelephonyManager.CALL_STATE_RINGING:
    			service.statusText = "Ringing";
    			// Playback status is sampled before pausing, so the idle branch can later tell
    			// whether to resume.
    			service.hasPendingTrack = AudioService.isPlaybackOn(service.sp);
    			if (mediaFramework==100)
    			{
    				if (AudioService.commandFramework!=null)
    					AudioService.commandFramework.Pellatia_Command_Pause();
    			}else 
    			{
    				if (service.mediaPlayer != null)
    				{
    					if (service.mediaPlayer != null)
    						service.mediaPlayer.pause();
    				}
    			}
        		break;
     
    		case TelephonyManager.CALL_STATE_OFFHOOK:
    			service.statusText = "Off Hook";
    			service.hasPendingTrack = AudioService.isPlaybackOn(service.sp);
    			if (mediaFramework==100)
    			{
    				if (AudioService.commandFramework!=null)
    					AudioService.commandFramework.Pellatia_Command_Pause();
    			}else 
    			{
    				if (service.mediaPlayer != null)
    				{
    					if (service.mediaPlayer != null)
    						service.mediaPlayer.pause();
    				}
    			}
        		break;        
		}
	}
}

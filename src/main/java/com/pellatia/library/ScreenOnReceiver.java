/*
 * Shows the lock-screen player when the screen turns on while the keyguard is active and playback
 * is on. Nothing is shown when a remote UI is in use.
 */
package com.pellatia.library;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellatia.utils.CTrackInfo;

final class ScreenOnReceiver extends BroadcastReceiver
{
	private AudioService service;
	
	ScreenOnReceiver(AudioService lptPellatiaService)
	{
		service = lptPellatiaService;
	}
	
	public final void onReceive(final Context context, Intent intent) 
	{
		String action = intent.getAction();
		if(action.equals("android.intent.action.SCREEN_ON")) 
		{
			CTrackInfo.debugLog();
			if (!AudioService.useRemoteUi)
			{
			      // The activity opens only while the keyguard restricts input; on an unlocked
			      // device the screen-on event does nothing.
			      if(((KeyguardManager) service.getSystemService( Context.KEYGUARD_SERVICE )).inKeyguardRestrictedInputMode())
			      {
			    	  if (AudioService.isPlaybackOn(service.sp) == true)
			    	  {
				    		  Intent lockIntent = new Intent();
	  		    			  lockIntent.setClassName(service.getPackageName(), "com.pellatia.library.LockScreen");
	  		    			  // FLAG_ACTIVITY_NEW_TASK is needed to start an activity
	  		    			  // from a service context.
	  		    			  lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	  		    			  // NO_HISTORY keeps the lock-screen activity out of the back stack
	  		    			  // once the user leaves it.
	  		    			  lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
	  		    			  service.startActivity(lockIntent);		    			  
			    	  }
			      }
			}
		}
          
    }
}

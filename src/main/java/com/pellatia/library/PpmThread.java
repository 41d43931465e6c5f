/*
 * Runs one pass of the PPM update on a thread raised to audio priority. It sets
 * THREAD_PRIORITY_AUDIO, reads the priority back, and then, unless an interrupt is pending, calls
 * AudioService.commandFramework's PPM-run command and sleeps 10 ms.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

//Thread for PPM
final class PpmThread implements Runnable
{
	@Override
	public final void run()
	{
	  	int iMyThreadID = android.os.Process.myTid();	  		  
	  	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		
	  	int iPriority = android.os.Process.getThreadPriority(iMyThreadID);	  	
	  	{
	  		new StringBuilder("new Priority m_PPM_Thread=   ").append(iPriority);
	  		CTrackInfo.debugLog();
	  		
	  		new StringBuilder("new thread id m_PPM_Thread=   ").append(iMyThreadID);
	  		CTrackInfo.debugLog();
	  	}	  	
  		// interrupted() clears the flag, so a pending interrupt skips the pass and is consumed.
  		if (!java.lang.Thread.interrupted())
		{	
        	try{
        		// Updating Audio PPM
        		AudioService.commandFramework.Pellatia_Command_PPMRun();
        		java.lang.Thread.sleep(10);
        	}catch(java.lang.InterruptedException ex) {
        	}        		
		}
	}
}

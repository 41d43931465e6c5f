/*
 * Runs one pass of the framework's SRC fading command on a thread with raised priority. It reads
 * its thread id and current priority, moves the thread to THREAD_PRIORITY_MORE_FAVORABLE and reads
 * the priority again. Then, unless an interrupt is pending, it calls
 * Pellatia_Command_AudioSRCFadingRun and sleeps 10 ms. AudioService.commandFramework must already
 * be set.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

// Thread for SRC Fading
final class SrcFadingThread implements Runnable
{
	@Override
	public final void run()
	{
	  	int iMyThreadID = android.os.Process.myTid();
	  	new StringBuilder("tid=").append(iMyThreadID);
	  	CTrackInfo.debugLog();
	  	
	  	// Read before the change, so this value is the priority the thread inherited.
	  	int iPriority = android.os.Process.getThreadPriority(iMyThreadID);	  	
	  	new StringBuilder("old Priority=").append(iPriority);
	  	CTrackInfo.debugLog();
	  	
	  	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
	  	// Read again after setThreadPriority, so it now reflects the raised priority.
	  	iPriority = android.os.Process.getThreadPriority(iMyThreadID);	  	
	  	{
	  		new StringBuilder("new Priority m_AV_SRCFading=   ").append(iPriority);
	  		CTrackInfo.debugLog();
	  		
	  		new StringBuilder("new thread id m_AV_SRCFading=   ").append(iMyThreadID);
	  		CTrackInfo.debugLog();
	  	}
	  	
  		// interrupted() clears the flag, so a pending interrupt skips the single fading pass.
  		if (!java.lang.Thread.interrupted())
		{	
        	try{
        		// Let SRC Fading do their work
        		AudioService.commandFramework.Pellatia_Command_AudioSRCFadingRun();
        		// An interrupt during the sleep is swallowed; run returns in every case.
        		java.lang.Thread.sleep(10);
        	}catch(java.lang.InterruptedException ex) {
        	}        		
		}
	}
}

/*
 * Runs one pass of the native audio engine on a thread raised to audio priority. It reads its own
 * thread id, sets THREAD_PRIORITY_AUDIO, and then, unless an interrupt is pending, calls
 * AudioService.commandFramework's audio-run command and sleeps 10 ms.
 * AudioService.commandFramework must be set before this runnable starts.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

// Thread for Audio Engine
final class AudioEngineThread implements Runnable
{
	@Override
	public final void run()
	{
	  	int iMyThreadID = android.os.Process.myTid();	  	
	  	// The priority is set before it is read back, so iPriority holds the new value rather than
	  	// the one the thread inherited.
	  	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		
	  	int iPriority = android.os.Process.getThreadPriority(iMyThreadID);	  	
	  	{
	  		new StringBuilder("new Priority m_Audio_Engine=   ").append(iPriority);
	  		CTrackInfo.debugLog();
	  		
	  		new StringBuilder("new thread id m_Audio_Engine=   ").append(iMyThreadID);
	  		CTrackInfo.debugLog();
	  	}
	  	
  		// Thread.interrupted() also clears the flag, so an interrupt that arrives before this
  		// check skips the work and is consumed.
  		if (!java.lang.Thread.interrupted())
		{	
        	try{
        		// Let audio engine do the work
        		AudioService.commandFramework.Pellatia_Command_AudioRun();
        		// An interrupt during this sleep is caught and dropped; run returns either way, so
        		// each execution does at most one engine call.
        		java.lang.Thread.sleep(10);
        	}catch(java.lang.InterruptedException ex) {
        	}
		}
	}
}

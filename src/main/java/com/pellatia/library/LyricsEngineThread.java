/*
 * Runs one pass of the lyrics engine on a thread with raised priority. It sets
 * THREAD_PRIORITY_MORE_FAVORABLE, reads the priority back, and then, unless an interrupt is
 * pending, calls AudioService.commandFramework's lyrics-run command and sleeps 10 ms.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class LyricsEngineThread implements Runnable
{
	@Override
	public final void run()
	{
	  	int iMyThreadID = android.os.Process.myTid();	  	
	  	// THREAD_PRIORITY_MORE_FAVORABLE is a much smaller boost than the THREAD_PRIORITY_AUDIO
	  	// used by the audio and PPM runnables.
	  	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		
	  	int iPriority = android.os.Process.getThreadPriority(iMyThreadID);	  	
	  	{
	  		new StringBuilder("new Priority m_Lyrics_Engine=   ").append(iPriority);
	  		CTrackInfo.debugLog();
	  		
	  		new StringBuilder("new thread id m_Lyrics_Engine=   ").append(iMyThreadID);
	  		CTrackInfo.debugLog();
	  	}
	  	
  		// interrupted() clears the flag, so a pending interrupt skips the single lyrics pass.
  		if (!java.lang.Thread.interrupted())
		{	
        	try{
        		// Let lyrics engine do the work
        		AudioService.commandFramework.Pellatia_Command_LyricsRun();
        		java.lang.Thread.sleep(10);
        	}catch(java.lang.InterruptedException ex) {
        	}        		
		}
	}
}

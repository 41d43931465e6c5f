/*
 * Runs the native framework's CFE routine once on a thread set to priority 8, then sleeps briefly;
 * nothing runs if the thread is already interrupted.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class CFThreadTask implements Runnable {    	
	@Override
    public final void run() {
    	int tid;
    	tid=android.os.Process.myTid();
    	
    	android.os.Process.setThreadPriority(8);
    	int Prio=android.os.Process.getThreadPriority(tid);

    	new StringBuilder("new Priority m_CFThread=   ").append(Prio);
    	CTrackInfo.debugLog();
    	new StringBuilder("new thread id m_CFThread=   ").append(tid);
    	CTrackInfo.debugLog();
    	
		if (!Thread.interrupted())
		{
			try
			{
				// AudioService.commandFramework must be set before this thread starts, since it is
				// used without a null check.
				AudioService.commandFramework.Pellatia_Command_CFERun();	
			  Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}

    }
}

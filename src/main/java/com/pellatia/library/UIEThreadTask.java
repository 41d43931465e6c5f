/*
 * Runs the native framework's UIE routine once on a thread set to priority 9, then sleeps briefly;
 * nothing runs if the thread is already interrupted.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class UIEThreadTask implements Runnable {

	 @Override
    public final void run() {
    	int tid;
    	tid=android.os.Process.myTid();
    	
    	android.os.Process.setThreadPriority(9);
    	int Prio=android.os.Process.getThreadPriority(tid);

    	new StringBuilder("new Priority m_UIEThread=   ").append(Prio);
    	CTrackInfo.debugLog();
    	new StringBuilder("new thread id m_UIEThread=   ").append(tid);
    	CTrackInfo.debugLog();

		if (!Thread.interrupted())
		{
			try
			{
				// AudioService.commandFramework must be set before this thread starts, since it is
				// used without a null check.
				AudioService.commandFramework.Pellatia_Command_UIERun();	
			  Thread.sleep(20);
			}
			 catch (InterruptedException e)
			 {
			 }
		}
    }
}

/*
 * Raises the running thread's priority to -1, one step more favourable than Android's default of
 * 0, and logs the change. Unless the thread was interrupted, it then calls the shared framework's
 * AV run command once and sleeps 10 ms.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class AVEngineRunnable implements Runnable {
	

	AVEngineRunnable() {
		
	}

	@Override
	public final void run() {
		int thpriority;
		final int threadid = android.os.Process.myTid();

		android.os.Process.setThreadPriority(-1);
		thpriority = android.os.Process.getThreadPriority(threadid);
		new StringBuilder("new Priority m_AV_Engine=   ")
				.append(thpriority);
		CTrackInfo.debugLog();
		new StringBuilder("new thread id m_AV_Engine=   ")
				.append(threadid);
		CTrackInfo.debugLog();
		// Thread.interrupted() also clears the flag, so a pending interrupt is used up here and
		// the run command is skipped.
		if (!Thread.interrupted()) {
			try {
				AudioService.commandFramework.Pellatia_Command_AVRun();
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

}

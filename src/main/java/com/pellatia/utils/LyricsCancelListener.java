/*
 * Handles the lyrics progress dialog's cancel button: it stops the download task, resets the
 * lyrics UI's loading flag and state, and asks the UI to fetch lyrics again.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

import com.pellatia.library.LyricsUI;

final class LyricsCancelListener implements DialogInterface.OnClickListener
{
	private LyricsDownloadTask task;
	
	LyricsCancelListener(LyricsDownloadTask parent)
	{
		task = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Passing true lets the running background thread be interrupted.
		task.cancel(true);
		LyricsUI.setLoading(false);	    						
		// The task's context must be a LyricsUI for the cast on the next line.
		LyricsUI.lyricsState = 0;		
		((LyricsUI)task.context).fetchLyrics();
	}
}

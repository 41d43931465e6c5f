/*
 * Polls lyrics while the lyrics screen is open. The background loop publishes progress every two
 * seconds until lyricsUI.finishing or LyricsUI.loading becomes true. Each progress callback on the
 * UI thread rebuilds the lyrics text, turns its highlight and line markers into HTML, and scrolls
 * when the highlighted line changes. When the loop ends, onPostExecute finishes the activity if
 * finishing is set.
 */
package com.pellatia.library;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

public final class LyricsUpdateTask extends AsyncTask<Object, Object, Object> {
	
	final LyricsUI lyricsUI;
	/**
	 * Starts at -1 so that the first update reporting any other line index scrolls.
	 */
	private int lastLineIndex = -1;
	
	public LyricsUpdateTask(LyricsUI lyricsUI) {
		this.lyricsUI = lyricsUI;
	}
	
	private Boolean runUpdateLoop() {
		
		Thread.currentThread().setName("ATaskUpdateLyrics");
		// The flags are checked only between two-second sleeps, so the loop can exit up to two
		// seconds after a flag changes.
		while (lyricsUI.finishing == false && LyricsUI.loading == false)
        {
			this.publishProgress(1);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
		return false;
	}
	
    @Override
    protected final Object doInBackground(Object... params) {
    	return runUpdateLoop();
    }
    
    @Override
    protected final void onPreExecute() {
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	CTrackInfo.debugLog();
    	if(lyricsUI.finishing)
    	{
    		lyricsUI.finish();
    	}
    }


    @Override
    protected final void onProgressUpdate(Object... progress) {
		String iLyrics;
		// The one-element array lets buildLyricsText return the highlighted line index along with
		// the text.
		int hlLine[] = new int[1];
		iLyrics = LyricsUI.buildLyricsText(LyricsUI.trackId, hlLine);
		
		// Empty text shows two resource messages separated by a blank line instead of lyrics.
		if(iLyrics.length() == 0)
		{
			lyricsUI.lyricsView = (TextView) lyricsUI.findViewById(R.id.lyrics_tv_data);
			lyricsUI.lyricsView.setText(ResourceHelper.getString(13366) + "\n\n" + ResourceHelper.getString(13321));
		}
		else
		{
			int iColor = ResourceHelper.getInstance(lyricsUI).getColor(4493);
			String scolor = "<font color=" + iColor + ">";

			// substring(1) drops the leading '<' of scolor, so for a color value of 123 the marker
			// becomes "<b><font color=123>".
			iLyrics = iLyrics.replace(LyricsUI.highlightStart, "<b><" + scolor.substring(1));
			iLyrics = iLyrics.replace(LyricsUI.highlightEnd, "</font></b>");
			iLyrics = iLyrics.replace(LyricsUI.lineSeparator, "<br><br>");
			lyricsUI.lyricsView = (TextView) lyricsUI.findViewById(R.id.lyrics_tv_data);
			lyricsUI.lyricsView.setText(Html.fromHtml(iLyrics));
			
			if(lastLineIndex != hlLine[0])
			{
	            final int htPerLine = lyricsUI.lyricsView.getLineHeight();
	            int scrollTo = htPerLine * 3 * (hlLine[0] - 1);
	            if(scrollTo < 0)
	            {
	            	scrollTo = 0;
	            }
	            // The scroll is posted to the scroll view's queue, so it runs after this callback
	            // returns instead of inline.
	            lyricsUI.scrollView.post(new ScrollToLineRunnable(this, scrollTo));
	            lastLineIndex = hlLine[0];
			}
		}
    }
}

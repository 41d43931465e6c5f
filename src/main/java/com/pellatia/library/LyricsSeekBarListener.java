/*
 * Keeps the lyrics screen's trackIndex and elapsed-time label in step with the seek bar. Drags by
 * the user update both as they happen, and releasing the thumb sends the chosen position through
 * lyricsUI.messenger as message 19 under the lptResumeTime key.
 */
package com.pellatia.library;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class LyricsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private LyricsUI lyricsUI;
    
    LyricsSeekBarListener(LyricsUI lyricsUI) {
        this.lyricsUI = lyricsUI;
    }
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		int iCurrentPosition = lyricsUI.trackIndex;
		// A RemoteException is only printed, and the label below is still updated.
		try
	       {
	           Message golMessage = Message.obtain(null, 19);
	           Bundle bundle = new Bundle();
	           bundle.putInt("lptResumeTime", iCurrentPosition);
	           golMessage.setData(bundle);
	           lyricsUI.messenger.send(golMessage);
	       }
	       catch (RemoteException e)
	       {
	           e.printStackTrace();
	       }
		
		String iTime = CTrackInfo.formatTime(iCurrentPosition);
		lyricsUI.timeElapsedView.setText(iTime);
    }

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change trackIndex; progress set from code leaves it alone.
		if(fromUser)
		{
			lyricsUI.trackIndex = progress;
			String iTime = CTrackInfo.formatTime(lyricsUI.trackIndex);
			lyricsUI.timeElapsedView.setText(iTime);
		}
		
	}
}

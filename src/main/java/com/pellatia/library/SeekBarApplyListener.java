/*
 * Applies the seek bar's current value on click by copying it into lyricsUI.trackIndex and showing
 * it as elapsed time; unlike releasing the thumb, it sends nothing to the messenger.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;

final class SeekBarApplyListener implements View.OnClickListener {
	
	private LyricsUI lyricsUI;
	private SeekBar seekBar;
    
    SeekBarApplyListener(LyricsUI lyricsUI, SeekBar seekBar) {
        this.lyricsUI = lyricsUI;
        this.seekBar = seekBar;
    }
	
	@Override
	public final void onClick(View arg0) {
		lyricsUI.trackIndex = seekBar.getProgress();
		String iTime = CTrackInfo.formatTime(lyricsUI.trackIndex);
		lyricsUI.timeElapsedView.setText(iTime);
	}
}

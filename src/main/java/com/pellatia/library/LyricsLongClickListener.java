/*
 * On a long press, reads the last played artist and title from the lyrics screen's preferences,
 * builds a LyricsMenu on the lyrics view for the static track id, and stores it on lyricsUI.
 * Returning true consumes the long press.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.LyricsMenu;
import com.pellatia.utils.ResumeBar;

final class LyricsLongClickListener implements View.OnLongClickListener {

	private LyricsUI lyricsUI;
    
    LyricsLongClickListener(LyricsUI lyricsUI) {
        this.lyricsUI = lyricsUI;
    }
	
	@Override
	public final boolean onLongClick(View view) {
		String iArtistName = ResumeBar.readString("lptArtist", lyricsUI.prefs);
		String iTrackTitle = ResumeBar.readString("lptTitle", lyricsUI.prefs);
        lyricsUI.lyricsMenu = new LyricsMenu(lyricsUI.lyricsView, lyricsUI, LyricsUI.trackId, iTrackTitle, iArtistName, LyricsUI.commandFramework);
        CTrackInfo.debugLog();
		return true;
	}
}

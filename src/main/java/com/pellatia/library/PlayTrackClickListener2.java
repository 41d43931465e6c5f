/*
 * Handles the play action from the long-press popup. It closes the popup, maps the selected row to
 * a playlist index and fetches the single track id at that index. If that id is the saved last
 * played track it only shows a toast; otherwise it toasts one of two messages chosen by
 * getRtfnpValue, calls onStringSelected("", 2) on the activity, and retitles the screen with the
 * track count. selectedPosition is set beforehand by PlaylistItemLongClickListener2.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

final class PlayTrackClickListener2 implements View.OnClickListener {

	private NowPlayingUI nowPlayingUI;
    
    PlayTrackClickListener2(NowPlayingUI nowPlayingUI) {
        this.nowPlayingUI = nowPlayingUI;
    }
	
	@Override
	public final void onClick(View view) {

        nowPlayingUI.menuDialog.dismiss();

	    int pointedTrackIds[] = new int[1];  //To load last track id from playlist
	    int dummy[] = new int[1];
	    
        // Except on playlist 14, a nonzero (descending) sort order mirrors the row: with 10
        // tracks, row 2 becomes index 10-2-1 = 7.
        if(NowPlayingUI.actualPlaylistId != 14)
        {
        	if(nowPlayingUI.playlistController.loadSortOrder() != 0)
        	{
        		nowPlayingUI.selectedPosition = NowPlayingUI.trackCount - nowPlayingUI.selectedPosition - 1;
        	}
        }
	    // Asks for one id starting at selectedPosition; pointedTrackIds[0] receives it, and dummy
	    // takes a second output that is not read.
	    NowPlayingUI.commandFramework.Pellatia_Command_GetTrackList(NowPlayingUI.playlistId, NowPlayingUI.playlistName, nowPlayingUI.selectedPosition, 1, pointedTrackIds, dummy);
	    
	    int lptTId = ResumeBar.readInt("lptTrackId", NowPlayingUI.prefs);
	    
	    if(lptTId == pointedTrackIds[0])
	    {
	    	String msg = ResourceHelper.getString(13369);
			Toast.makeText(nowPlayingUI, msg, Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	String msg;
		    int status = NowPlayingUI.commandFramework.getRtfnpValue(pointedTrackIds[0]);
		    
		    if(status == 0)
		    {
		    	msg = ResourceHelper.getString(13188);
		    }
		    else
		    {
		    	msg = ResourceHelper.getString(13189);
		    }
		    
		    Toast.makeText(nowPlayingUI, msg, Toast.LENGTH_SHORT).show();
		    nowPlayingUI.onStringSelected("", 2);
		    
			String text = ResourceHelper.getString(13370) + " (" + NowPlayingUI.trackCount + " Songs)";
			String tmp = String.format(text);
			nowPlayingUI.setTitleText(tmp);
	    }
	}
}

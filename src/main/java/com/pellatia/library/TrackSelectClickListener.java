package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/*
 * This Class is added to enable playing Resume Track
 */

final class TrackSelectClickListener implements View.OnClickListener {

	private ByAlbumTrackList trackList;

	TrackSelectClickListener(ByAlbumTrackList lptByAlbumTrackList) {
		trackList = lptByAlbumTrackList;
	}

	@Override
	public final void onClick(View v) {
		{
			
			trackList.popupMenu.dismiss();
			int[] tracks = new int[1];
			int[] totalTracks = new int[1];
		
			//Check  To Ensure that correct track id is retrieved.
			if (trackList.drawer.loadSortOrder() != 0)
				trackList.pendingIndex = (ByAlbumTrackList.trackCount - trackList.pendingIndex - 1);
			
			//Pellatia_Command_GetTrackList is called for selected track.
			ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackList(ByAlbumTrackList.playListId, ByAlbumTrackList.playListName, trackList.pendingIndex, 1,tracks, totalTracks);
			//To know last Played track object 
			int trackIdlastpalyed=ResumeBar.readInt("lptTrackId", trackList.prefs);
			
			// Choosing the track that was played last only shows a toast; nothing is started.
			if(trackIdlastpalyed==tracks[0])
			{
				Toast.makeText(trackList,ResourceHelper.getString(13369), Toast.LENGTH_SHORT).show();
			    
			}
			else
			{
				// A zero return shows the long message; any other return shows nothing here.
				if (ByAlbumTrackList.commandFramework.atnppValue(tracks[0], 0) == 0)
					  Toast.makeText(trackList, ResourceHelper.getString(13324),Toast.LENGTH_LONG).show();
				
			}
			
		}
	}
	
}

package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/**
 * Handles the add-to-playlist popup action for the row that the long press stored in pendingIndex.
 */
final class PlaylistAddClickListener implements View.OnClickListener
{
	private ByAlbumTrackList trackList;
	
	PlaylistAddClickListener(ByAlbumTrackList trackList)
	{
		this.trackList = trackList;
	}
	
	public final void onClick(View paramView)
	{
		this.trackList.popupMenu.dismiss();
		int trackId[] = new int[1];
		int playlistId[] = new int[1];

		// In reversed order the index is counted from the other end of the list
		if (this.trackList.drawer.loadSortOrder() != 0)
		{
			// This overwrites pendingIndex. Example: with 10 tracks, row 2 becomes index 7.
			this.trackList.pendingIndex = ByAlbumTrackList.trackCount - this.trackList.pendingIndex- 1;
		}
		
		// Fetches one track at that index. Its ids come back through the one-element arrays.
		ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackList(ByAlbumTrackList.playListId, ByAlbumTrackList.playListName, this.trackList.pendingIndex, 1, trackId, playlistId);
		
		// If the track matches the stored "lptTrackId", a notice is shown instead of adding it. A
		// long toast shows when atnppValue returns 0.
		if (ResumeBar.readInt("lptTrackId", this.trackList.prefs) == trackId[0])
			Toast.makeText(this.trackList, ResourceHelper.getString(13369), Toast.LENGTH_SHORT).show();
		else if(ByAlbumTrackList.commandFramework.atnppValue(trackId[0], 1) == 0)
			Toast.makeText(this.trackList, ResourceHelper.getString(13377), Toast.LENGTH_LONG).show();
	}
}

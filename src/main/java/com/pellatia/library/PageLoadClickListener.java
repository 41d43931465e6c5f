/*
 * Handles a popup item that looks up the id of the chosen track and passes it to the drawer's
 * favorites dialog, closing the popup and any open drawer menu first.
 */
package com.pellatia.library;

import android.view.View;

final class PageLoadClickListener implements View.OnClickListener {

private ByAlbumTrackList trackList;

PageLoadClickListener(ByAlbumTrackList lptByAlbumTrackList) {
	trackList = lptByAlbumTrackList;
}
	
	public final void onClick(View v)
	{
		trackList.popupMenu.dismiss();
		
		int[] r_tracks = new int[1];
		int[] trackCount = new int[1];
		if (trackList.drawer.isMenuShowing() == true)
		{
			trackList.drawer.dismissMenu();
		}
		
		// With a non-zero sort order the list is shown reversed, so pendingIndex is mirrored in
		// place: 10 tracks and index 2 give 7.
		if (trackList.drawer.loadSortOrder() != 0)
			trackList.pendingIndex = (ByAlbumTrackList.trackCount - trackList.pendingIndex - 1);
		
		ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackList(ByAlbumTrackList.playListId, ByAlbumTrackList.playListName, trackList.pendingIndex, 1, r_tracks, trackCount);
		
		trackList.drawer.setPlaylistTrackIds(r_tracks, 1);
		trackList.drawer.showFavoritesDialog();
		
		
	}	
}

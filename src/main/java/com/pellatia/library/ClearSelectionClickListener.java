/*
 * Copies the shared list of selected track ids into an int array. It hands the array and its count
 * to the drawer as playlist track ids, then opens the favorites dialog.
 */
package com.pellatia.library;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener
{
	private ByAlbumTrackList activity;
	
	ClearSelectionClickListener(ByAlbumTrackList trackList)
	{
		this.activity = trackList;
	}
	
	public final void onClick(View paramView)
	{
		int trackIds[] = new int[ByAlbumTrackList.trackIds.size()];
		
		for(int i = 0; i < ByAlbumTrackList.trackIds.size(); i++)
			trackIds[i] = (Integer) ByAlbumTrackList.trackIds.get(i);
		
		activity.drawer.setPlaylistTrackIds(trackIds, ByAlbumTrackList.trackIds.size());
		activity.drawer.showFavoritesDialog();
	}
}

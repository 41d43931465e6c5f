/*
 * Finishes the album track list with result 999 and an intent that names the player screen class.
 * The intent carries the playlist id and name, the title from the shared trackInfo, a
 * CallFromNotification value of 0 and a starting index chosen by sort order. The intent is kept in
 * the static resultIntent as well as returned.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class OpenTrackInfoClickListener implements View.OnClickListener
{
	private ByAlbumTrackList   activity;
	
	OpenTrackInfoClickListener(ByAlbumTrackList trackList)
	{
		this.activity = trackList;
	}
	
	public final void onClick(View paramView)
	{
		ByAlbumTrackList.resultIntent = new Intent();
		PreferenceManager.getDefaultSharedPreferences(activity);
		ByAlbumTrackList.resultIntent.setClassName(activity.getPackageName(), CTrackInfo.getPlayerUiClassName());
		ByAlbumTrackList.resultIntent.putExtra("PlayListId", ByAlbumTrackList.playListId);
		ByAlbumTrackList.resultIntent.putExtra("PlayListName", ByAlbumTrackList.playListName);
		// trackInfo is shared and overwritten by the adapter for each row it draws, so this is the
		// title of the last track loaded into it.
		ByAlbumTrackList.resultIntent.putExtra("TrackTitle", ByAlbumTrackList.trackInfo.m_sTitle);
		ByAlbumTrackList.resultIntent.putExtra("CallFromNotification", 0);
		
		// Play all starts at the top row. IndexNo is always given in default order, so in a
		// reversed list row 0 of 5 gives 4.
		if (activity.drawer.loadSortOrder() == 0)
			ByAlbumTrackList.resultIntent.putExtra("IndexNo", 0);
		else
			ByAlbumTrackList.resultIntent.putExtra("IndexNo", ByAlbumTrackList.trackCount - 1);
		
		activity.setResult(999, ByAlbumTrackList.resultIntent);
		activity.finish();
	}
}

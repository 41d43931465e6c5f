package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

/**
 * Returns to the caller with result 999 and an intent naming the player UI class, the playlist and
 * the track index.
 */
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
		ByAlbumTrackList.resultIntent.putExtra("TrackTitle", ByAlbumTrackList.trackInfo.m_sTitle);
		ByAlbumTrackList.resultIntent.putExtra("CallFromNotification", 0);
		
		// IndexNo is always given in default order. In a reversed list, row i maps to trackCount -
		// i - 1, so row 0 of 5 gives 4. pendingIndex itself stays unchanged.
		if (activity.drawer.getSortOrder() == 0)
			ByAlbumTrackList.resultIntent.putExtra("IndexNo", activity.pendingIndex);
		else
			ByAlbumTrackList.resultIntent.putExtra("IndexNo", ByAlbumTrackList.trackCount - activity.pendingIndex - 1);
		
		activity.setResult(999, ByAlbumTrackList.resultIntent);
		activity.finish();
	}
}

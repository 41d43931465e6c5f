/*
 * Closes the popup and fetches the single track id at selectedPosition in the current playlist. It
 * passes that id to an AppUtils helper through setTrackId before calling showTrackInfo.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

final class TrackListRefreshClickListener implements View.OnClickListener
{
	private FavoriteTrackListUI activity;
	
	TrackListRefreshClickListener(FavoriteTrackListUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// One-element arrays act as out-parameters; if the fetch writes nothing, trackId[0]
		// stays 0.
		int[] trackId = new int[1];
		int[] trackIndex = new int[1];
		activity.dialog.dismiss();
		AppUtils util = new AppUtils(13, activity);
		
		activity.commandFramework.Pellatia_Command_GetTrackCount(activity.playListId, activity.playListName);
		
		// The fetch starts at selectedPosition with count 1, so only trackId[0] is filled.
		activity.commandFramework.Pellatia_Command_GetTrackList(activity.playListId, activity.playListName,
				activity.selectedPosition, 1, trackId, trackIndex);
		
		util.setTrackId(trackId[0]);
		util.showTrackInfo();
	}
}

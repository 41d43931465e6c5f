package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

/**
 * Shows the info view for the long-pressed track after closing the action popup.
 */
final class TrackListRefreshClickListener implements View.OnClickListener
{
	private FavoriteTrackListUI activity;
	
	TrackListRefreshClickListener(FavoriteTrackListUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		// One-element arrays act as out-parameters; if the fetch writes nothing, numArray1[0]
		// stays 0.
		int[] numArray1 = new int[1];
		int[] numArray2 = new int[1];
		activity.dialog.dismiss();
		AppUtils util = new AppUtils(13, activity);
		
		activity.commandFramework.Pellatia_Command_GetTrackCount(activity.playListId, activity.playListName);
		
		// Fetches one entry starting at the long-pressed position.
		activity.commandFramework.Pellatia_Command_GetTrackList(activity.playListId, activity.playListName,
				activity.selectedPosition, 1, numArray1, numArray2);
		
		util.setTrackId(numArray1[0]);
		util.showTrackInfo();
	}
}

/*
 * Handles a click in FolderViewUI's popup. It closes the popup, then fetches the track ids of the
 * folder at savedIndex into an array sized from folderTrackCounts before the per-track calls.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;

/**
 * Calls atnppValue with 1 for every track in the chosen folder.
 */
final class FolderFavoriteOffClickListener implements View.OnClickListener
{
	private FolderViewUI activity;
	
	FolderFavoriteOffClickListener(FolderViewUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		int retVal = 0; 			
		activity.dialog.dismiss();
	
		int trackCount = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int[] newList = new int[trackCount];
		
		FolderViewUI.framework.Pellatia_Command_GetFolderTrackList(FolderViewUI.folderIds[activity.savedIndex], trackCount, newList);
		
		for(int i = 0 ; i < trackCount ; i++)
		{					          
			retVal = FolderViewUI.framework.atnppValue(newList[i], 1);
		}
		
		// Only the last atnppValue result decides whether the toast appears. With zero tracks the
		// loop is skipped and retVal stays 0, so the toast still shows.
		if(retVal == 0)
			Toast.makeText(activity, ResourceHelper.getString(13377), Toast.LENGTH_LONG).show();
	}
}

/*
 * Handles a click in FolderViewUI's popup. It closes the popup, then loads the ids of the folder
 * at savedIndex into an array sized from folderTrackCounts before the per-track calls.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;

/**
 * Calls atnppValue with 0 for every track in the chosen folder.
 */
final class FolderFavoriteOnClickListener implements View.OnClickListener
{
	private FolderViewUI activity;
	
	FolderFavoriteOnClickListener(FolderViewUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		activity.dialog.dismiss();
		
		int trackCount = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int[] newList = new int[trackCount];
		FolderViewUI.framework.Pellatia_Command_GetFolderTrackList(FolderViewUI.folderIds[activity.savedIndex], trackCount, newList);
		int retVal = 0;
		for(int i = 0 ; i < trackCount ; i++)
		{
			retVal = FolderViewUI.framework.atnppValue(newList[i], 0); 						
		}
		// Only the final call's result is checked. An empty folder skips the loop and leaves
		// retVal at 0, so the toast still shows.
		if(retVal == 0)
			Toast.makeText(activity, ResourceHelper.getString(13324), Toast.LENGTH_LONG).show();
	}
}

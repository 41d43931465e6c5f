/*
 * Saves the folder at savedIndex as a custom playlist at playlistPosition under playlistName, and
 * marks that folder as current. It then returns a launch intent to FolderViewUI's caller with
 * result code 999 and finishes the activity. The intent names the player UI class and carries the
 * playlist id, the playlist name and a start track chosen from loadSortOrder.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class FolderSaveClickListener implements View.OnClickListener
{
	private FolderViewUI activity;
	
	FolderSaveClickListener(FolderViewUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{				    
		int trackCount = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int trackCount2 = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int[] newList = new int[trackCount2];
	    FolderViewUI.framework.Pellatia_Command_GetFolderTrackList(FolderViewUI.folderIds[activity.savedIndex], trackCount2, newList);
	    FolderViewUI.framework.Pellatia_Command_CreateCustomPlayList(activity.playlistPosition, activity.playlistName, newList, trackCount, 0);
	    
	    int folderIndex = activity.savedIndex;	    
	    FolderViewUI.setCurrentFolder(folderIndex);
	    
	    FolderViewUI.launchIntent = new Intent();
		PreferenceManager.getDefaultSharedPreferences(activity);
	    FolderViewUI.launchIntent.setClassName(activity.getPackageName(), CTrackInfo.getPlayerUiClassName());
	    FolderViewUI.launchIntent.putExtra("PlayListId", activity.playlistPosition);
	    FolderViewUI.launchIntent.putExtra("PlayListName", activity.playlistName);
	    FolderViewUI.launchIntent.putExtra("CallFromNotification", 0);
	    
		// Sort order 0 starts at the first track with IndexNo 0; any other order starts at the
		// last track, so 12 tracks give IndexNo 11. Both branches index newList, so the folder
		// must hold at least one track.
		if(activity.controller.loadSortOrder() == 0)
		{					
			String toastText = (String) FolderViewUI.framework.Pellatia_Command_GetTrackInfo(newList[0], 3, (String) null);
		    FolderViewUI.launchIntent.putExtra("TrackTitle", toastText);    
			FolderViewUI.launchIntent.putExtra("IndexNo",0);

		}			
		else
		{
			String toastText = (String) FolderViewUI.framework.Pellatia_Command_GetTrackInfo(newList[trackCount-1], 3, (String) null);
		    FolderViewUI.launchIntent.putExtra("TrackTitle", toastText);        		
	   	    FolderViewUI.launchIntent.putExtra("IndexNo",(trackCount-1));
		}							
        activity.setResult(999, FolderViewUI.launchIntent);
        activity.finish();		
	}
}

/*
 * Plays the playlist chosen by long press in FavoriteUI, after looking up its name, type and track
 * count. A playlist with tracks produces a result intent for the player UI class, returned with
 * code 999, and the activity finishes. An empty playlist only shows a toast and closes the popup.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class PlaylistPlayClickListener implements View.OnClickListener
{
	private FavoriteUI activity;
	
	PlaylistPlayClickListener(FavoriteUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		String playListName = activity.getPlayListName(activity.selectedPosition);
		// The playlist type serves as the id that is passed to the framework and sent as
		// PlayListId.
		int playListId = activity.getPlayListType(activity.selectedPosition);
		int trackCount = activity.commandFramework.Pellatia_Command_GetTrackCount(playListId, playListName);
		
		if (trackCount == 0)
		{
			Toast.makeText(activity, String.format(ResourceHelper.getString(13499), playListName), Toast.LENGTH_SHORT).show();
			activity.dialog.dismiss();
		}
		else
		{
			int[] trackIds = new int[trackCount];
			int[] someExtraData = new int[trackCount];
			// Every track id is fetched at once (start 0, count trackCount), but only the first is
			// used, to read its title with info code 3. Playback starts at IndexNo 0.
			activity.commandFramework.Pellatia_Command_GetTrackList(playListId, playListName, 0, trackCount, trackIds, someExtraData);

			CTrackInfo.debugLog();
			activity.resultIntent = new Intent();
			PreferenceManager.getDefaultSharedPreferences(activity);
			activity.resultIntent.setClassName(activity.getPackageName(), CTrackInfo.getPlayerUiClassName());
			activity.resultIntent.putExtra("PlayListId", playListId);
			activity.resultIntent.putExtra("PlayListName", playListName);
			activity.resultIntent.putExtra("CallFromNotification", 0);					
			String toastText = (String)activity.commandFramework.Pellatia_Command_GetTrackInfo(trackIds[0], 3, (String) null);
			activity.resultIntent.putExtra("TrackTitle", toastText);
			activity.resultIntent.putExtra("IndexNo",0);
			activity.setResult(999, activity.resultIntent);
		    activity.finish();		
		}
	}		
}

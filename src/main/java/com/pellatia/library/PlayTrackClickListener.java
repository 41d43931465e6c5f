/*
 * Action for the long-pressed track in FavoriteTrackListUI. It builds a result intent for the
 * player UI class that carries the playlist id and name and the row's title and index, returns it
 * with code 999, then finishes the activity.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class PlayTrackClickListener implements View.OnClickListener
{
	private FavoriteTrackListUI activity;
	
	PlayTrackClickListener(FavoriteTrackListUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		activity.commandFramework.Pellatia_Command_GetTrackCount(activity.playListId, activity.playListName);
		CTrackInfo.debugLog();
		activity.resultIntent = new Intent();
		PreferenceManager.getDefaultSharedPreferences(activity);
		activity.resultIntent.setClassName(activity.getPackageName(), CTrackInfo.getPlayerUiClassName());
		activity.resultIntent.putExtra("PlayListId", activity.playListId);
		activity.resultIntent.putExtra("PlayListName", activity.playListName);
					
		// The title comes from the holder tagged on rootView, which is the row view saved by the
		// long-click listener. It is not fetched again from the framework.
		TrackViewHolder2 holder = (TrackViewHolder2) activity.rootView.getTag();
		activity.resultIntent.putExtra("TrackTitle", holder.titleView.getText());
		activity.resultIntent.putExtra("CallFromNotification", 0);
		// selectedPosition is the long-pressed position, so playback starts from that row.
		activity.resultIntent.putExtra("IndexNo", activity.selectedPosition);
		activity.setResult(999, activity.resultIntent);
	    activity.finish();
	}
}

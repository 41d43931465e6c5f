/*
 * Opens the quick-action popup for a long-pressed track row in FavoriteTrackListUI. It saves the
 * position and row view on the activity so the chosen action can use them.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.CTrackInfo;

final class TrackItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private FavoriteTrackListUI activity;
	
	TrackItemLongClickListener(FavoriteTrackListUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> argAdapterView, View argView,
			int position, long id)
	{
		CTrackInfo.debugLog();
		// Playlist ids 7 and 8 get only actionSheetSecond and actionSheetThird. Every other
		// playlist also gets actionSheetFirst ahead of those two.
		if ((activity.playListId == 7) || (activity.playListId == 8))
		{
			activity.selectedPosition = position;
			activity.rootView = argView;
			activity.dialog = new com.pellatia.utils.QuickActionPopup(argView);
			activity.dialog.addActionItem(activity.actionSheetSecond);
			activity.dialog.addActionItem(activity.actionSheetThird);
			activity.dialog.setArrowPosition(3);
			activity.dialog.showOriented(0);
		}
		else
		{
			activity.selectedPosition = position;
			activity.rootView = argView;
			activity.dialog = new com.pellatia.utils.QuickActionPopup(argView);
			activity.dialog.addActionItem(activity.actionSheetFirst);
			activity.dialog.addActionItem(activity.actionSheetSecond);
			activity.dialog.addActionItem(activity.actionSheetThird);
			activity.dialog.setArrowPosition(3);
			activity.dialog.showOriented(0);
		}
		// Returning true consumes the long press, so no regular item click follows it.
		return true;		
		
	}
};

/*
 * Opens the quick-action popup for a long-pressed playlist row in FavoriteUI. It stores the
 * position and row view on the activity first, so the popup's actions can tell which playlist was
 * chosen.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.CTrackInfo;

final class PlaylistItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private FavoriteUI activity;
	
	PlaylistItemLongClickListener(FavoriteUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> argAdapterView, View argView, int position, long id)
	{
		CTrackInfo.debugLog();
		activity.selectedPosition = position;	  
		activity.rootView = argView;
      
		// Rows 0 and 1 get only actionSheetSecond. Every other row also gets actionSheetFirst,
		// placed ahead of it.
		if((activity.selectedPosition == 0) || (activity.selectedPosition == 1))
		{
			
			activity.dialog = new com.pellatia.utils.QuickActionPopup(argView);	  				      
			activity.dialog.addActionItem(activity.actionSheetSecond);
			activity.dialog.setArrowPosition(3);
			
			activity.dialog.showOriented(1);				
		}
		else
		{
			activity.dialog = new com.pellatia.utils.QuickActionPopup(argView);	
			activity.dialog.addActionItem(activity.actionSheetFirst);
			activity.dialog.addActionItem(activity.actionSheetSecond);
			activity.dialog.setArrowPosition(3);					
			activity.dialog.showOriented(1);			
		}
	    // Returning true consumes the long press, so no regular item click follows it.
	    return true;
    }
};

package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

/**
 * Opens a four-item popup for a long-pressed entry and records which entry was pressed, so the
 * action listeners can find it later.
 */
final class AudioItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private Audio audio;
	private ActionItem firstAction, secondAction, thirdAction, fourthAction;

	AudioItemLongClickListener(Audio audio, ActionItem firstAction, 
							ActionItem secondAction, 
							ActionItem thirdAction, ActionItem fourthAction)
	{
		this.audio 		  = audio;
		this.firstAction  = firstAction;
		this.secondAction = secondAction;
		this.thirdAction  = thirdAction;
		this.fourthAction = fourthAction;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, 
										 View v, 
										 int position, 
										 long rowid)
	{

		CTrackInfo.debugLog();

		// For playlist 1, rowid is a packed expandable-list position, so group and child are
		// unpacked. Otherwise only the flat position is stored, and selectedChild keeps its old value.
		if ( audio.playListId == 1)
		{
			audio.selectedGroup = ExpandableListView.getPackedPositionGroup( rowid);
			audio.selectedChild = ExpandableListView.getPackedPositionChild( rowid);
		}
		else
		{
			audio.selectedGroup = position;
		}

		// to display popup menu
		audio.popupDialog = new QuickActionPopup(v);
		audio.popupDialog.addActionItem( firstAction);
		audio.popupDialog.addActionItem( secondAction);
		audio.popupDialog.addActionItem( thirdAction);
		audio.popupDialog.addActionItem( fourthAction);

		audio.popupDialog.setArrowPosition( 2);   
		
		audio.popupDialog.showOriented( 1);

		// Returning true consumes the long press, so no regular click follows it.
		return true;
	} // onItemLongClick
} // AudioItemLongClickListener

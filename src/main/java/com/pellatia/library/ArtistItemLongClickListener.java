/*
 * Opens a quick-action popup for a long-pressed row of the artist screen. It first records which
 * row was pressed on the shared AudioArtistUI, so the four actions can later work on that row.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

final class ArtistItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	private AudioArtistUI artistUI;
	private ActionItem firstAction;
	private ActionItem secondAction;
	private ActionItem thirdAction;
	private ActionItem fourthAction;


	ArtistItemLongClickListener(AudioArtistUI ui, ActionItem first,
			ActionItem second, ActionItem third, ActionItem forth) {
		this.artistUI = ui;
		this.firstAction = first;
		this.secondAction = second;
		this.thirdAction = third;
		this.fourthAction = forth;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v,
			int position, long id) {
		CTrackInfo.debugLog();

		// For list 1 the id is unpacked as an expandable-list packed position: the group goes into
		// groupIndex and the child index into selectedGroup. Other lists store the flat position.
		if (AudioArtistUI.playListId == 1) {
			artistUI.groupIndex = ExpandableListView
					.getPackedPositionGroup(id);
			artistUI.selectedGroup = ExpandableListView
					.getPackedPositionChild(id);

		} else {
			artistUI.groupIndex = position;
		}

		// A new popup anchored on the pressed view is built on each long press and kept in
		// dialogHelper.
		artistUI.dialogHelper = new QuickActionPopup(v);

		artistUI.dialogHelper.addActionItem(firstAction);

		artistUI.dialogHelper.addActionItem(secondAction);

		artistUI.dialogHelper.addActionItem(thirdAction);

		artistUI.dialogHelper.addActionItem(fourthAction);

		artistUI.dialogHelper.setArrowPosition(3);

		artistUI.dialogHelper.showOriented(1);
		return true;
	}

}

/*
 * On a long press of a folder row, stores the row's position, view and folder name on the shared
 * FolderViewUI. It then opens a quick-action popup anchored to that row, holding the four menu
 * items the folder view keeps.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

final class FolderItemLongClickListener implements
        AdapterView.OnItemLongClickListener {

	private FolderViewUI folderView;

	FolderItemLongClickListener(FolderViewUI folderView) {
		this.folderView = folderView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		CTrackInfo.debugLog();
		this.folderView.savedIndex = position;
		this.folderView.contentView = view;
		// The name is looked up by position in the static folderNames array, so that array must
		// cover every row the list can show.
		this.folderView.playlistName = FolderViewUI.folderNames[this.folderView.savedIndex];
		this.folderView.playlistPosition = 21;

		// instantiate the quick action popup.
		this.folderView.dialog = new QuickActionPopup(view);

		// add action items into the popup
		this.folderView.dialog.addActionItem(this.folderView.firstMenu);
		this.folderView.dialog.addActionItem(this.folderView.secondMenu);
		this.folderView.dialog.addActionItem(this.folderView.thirdMenu);
		this.folderView.dialog.addActionItem(this.folderView.fourthMenu);

		this.folderView.dialog
				.setArrowPosition(3);
		this.folderView.dialog
				.showOriented(1);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}

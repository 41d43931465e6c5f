/*
 * Closes FolderViewUI's popup and loads the track ids of the folder at savedIndex. It hands those
 * ids and their count to the controller as the playlist, then opens the controller's favorites
 * dialog.
 */
package com.pellatia.library;

import android.view.View;

final class FolderPlayClickListener implements View.OnClickListener
{
	private FolderViewUI activity;
	
	FolderPlayClickListener(FolderViewUI activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View arstView)
	{
		activity.dialog.dismiss();

		int trackCount = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int trackCount2 = FolderViewUI.folderTrackCounts[activity.savedIndex];
		int[] newList = new int[trackCount2];
		FolderViewUI.framework.Pellatia_Command_GetFolderTrackList(
				FolderViewUI.folderIds[activity.savedIndex], trackCount2, newList);
		activity.controller.setPlaylistTrackIds(newList, trackCount);
		activity.controller.showFavoritesDialog();	
	}
}

/*
 * Opens the track-information popup for the chosen row. It dismisses the menu and records the
 * row's title in the shared result Intent. It then maps pendingIndex for the sort order, fetches
 * that one track id and hands it to an AppUtils popup.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

final class TrackActionClickListener implements View.OnClickListener {

	private ByAlbumTrackList trackList;

	TrackActionClickListener(ByAlbumTrackList lptByAlbumTrackList) {
		trackList = lptByAlbumTrackList;
	}

	
	public final void onClick(View v) {
	
		int[] purchaseable = new int[1];
		int[] totalTracks = new int[1];
		
		
		
		trackList.popupMenu.dismiss();
		TrackViewHolder holder = (TrackViewHolder) trackList.rootView.getTag();

		// This listener never creates ByAlbumTrackList.resultIntent, so it must already be
		// non-null here.
		ByAlbumTrackList.resultIntent.putExtra("TrackTitle", holder.titleText.getText());
		AppUtils purchaseTrackPopup = new AppUtils(13, trackList);

		//Check  To Ensure that correct track id is retrieved.
		if (trackList.drawer.loadSortOrder() != 0)
			trackList.pendingIndex = (ByAlbumTrackList.trackCount - trackList.pendingIndex - 1);
		
		// Requests a single track at pendingIndex; its id lands in purchaseable[0].
		ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackList(ByAlbumTrackList.playListId, 
				ByAlbumTrackList.playListName,
				trackList.pendingIndex, 
				1, 
				purchaseable, 
				totalTracks);
		purchaseTrackPopup.setTrackId(purchaseable[0]);
		purchaseTrackPopup.showTrackInfo();

	}
	
}

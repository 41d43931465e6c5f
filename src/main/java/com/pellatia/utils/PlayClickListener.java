package com.pellatia.utils;

import android.view.View;

/**
 * Closes the list dialog and opens the favorites dialog for the one track at
 * recordIds[selectedPosition].
 */
final class PlayClickListener implements View.OnClickListener{
	PlayClickListener(searchMusic act){
		activity=act;
	}
	private searchMusic activity;
	@Override
	public void onClick(View v) {
		int[] pTrackList=new int[1];
		searchMusic.dialogHolder.dismiss(); //dismiss the list dlg
		// selectedPosition must be a valid index into recordIds.
		pTrackList[0]=searchMusic.recordIds[searchMusic.selectedPosition];
		activity.menuHelper.setPlaylistTrackIds(pTrackList, 1);
		activity.menuHelper.showFavoritesDialog();			
	}
}

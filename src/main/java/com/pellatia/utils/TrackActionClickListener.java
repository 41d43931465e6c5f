package com.pellatia.utils;

import android.view.View;

/**
 * Opens track info for the row that an item click or long click stored last in selectedPosition.
 */
final class TrackActionClickListener implements View.OnClickListener {
	private searchMusic searchScreen;

	TrackActionClickListener(searchMusic searchScreen) {
		this.searchScreen = searchScreen;
	}

	@Override
	public final void onClick(View v) {
		searchMusic.dialogHolder.dismiss();
		AppUtils appUtils = new AppUtils(13, this.searchScreen);
		appUtils.setTrackId(searchMusic.recordIds[searchMusic.selectedPosition]);
		appUtils.showTrackInfo();
	}
}

/*
 * On a row tap, stores the position and view in searchMusic's static fields, then opens a
 * quick-action popup with the three shared items. TrackActionClickListener later reads
 * selectedPosition to pick the track.
 */
package com.pellatia.utils;

import android.view.View;
import android.widget.AdapterView;

final class TrackItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long ld) {
		CTrackInfo.debugLog();
		CTrackInfo.debugLog();
		searchMusic.selectedPosition = position;
		searchMusic.focusView = view;

		searchMusic.dialogHolder = new QuickActionPopup(view);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemOne);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemTwo);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemThree);
		searchMusic.dialogHolder.setArrowPosition(3);
		searchMusic.dialogHolder.showOriented(1);
	}
}

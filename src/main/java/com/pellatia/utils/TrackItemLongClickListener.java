/*
 * Does on a long press what a tap does: it stores the position and view statically and shows the
 * quick-action popup with three items. Returning true consumes the long press, so no item click
 * follows.
 */
package com.pellatia.utils;

import android.view.View;
import android.widget.AdapterView;

final class TrackItemLongClickListener implements AdapterView.OnItemLongClickListener {
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long ld) {
		CTrackInfo.debugLog();
		searchMusic.selectedPosition = position;
		searchMusic.focusView = view;

		searchMusic.dialogHolder = new QuickActionPopup(view);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemOne);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemTwo);
		searchMusic.dialogHolder.addActionItem(searchMusic.actionItemThree);
		searchMusic.dialogHolder.setArrowPosition(3);
		searchMusic.dialogHolder.showOriented(1);
		return true;
	}
}

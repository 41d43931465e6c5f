package com.pellatia.library;

import android.view.View;

/**
 * Reopens the current share popup. The constructor argument is not stored.
 */
final class ShareCancelListener implements View.OnClickListener {

	private int index = 0;

	ShareCancelListener(int i) {
	}

	/**
	 * Does nothing when shareDialog is null at the time the anchor is tapped.
	 */
	@Override
	public void onClick(View actionView) {
		if (ShareHelper.shareDialog == null) {
			return;
		}
		ShareHelper.shareDialog.setArrowPosition(3);
		ShareHelper.shareDialog
				.showOriented(1);
	}
}

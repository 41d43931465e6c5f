/*
 * On a click of the lock-screen progress bar, copies the bar's current progress into
 * LockScreen.positionValue, the value LockScreenSeekListener later sends as the seek target.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class LockScreenSeekBarClickListener implements View.OnClickListener {

	private LockScreen screen;

	LockScreenSeekBarClickListener(LockScreen owner) {
		this.screen = owner;
	}

	@Override
	public final void onClick(View v) {
		StringBuilder printStatement = new StringBuilder("player");
		printStatement.append(this.screen.progressBar.getProgress());
		CTrackInfo.debugLog();
		this.screen.positionValue = this.screen.progressBar.getProgress();
		StringBuilder print = new StringBuilder(
		"playerSeekbar::onClick#");
		print.append(this.screen.progressBar.getProgress());
		CTrackInfo.debugLog();
	}
}

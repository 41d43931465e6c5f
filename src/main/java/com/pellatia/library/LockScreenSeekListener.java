/*
 * Follows a user's drag on the lock-screen seek bar. User-made progress changes are kept in
 * LockScreen.positionValue. When the touch ends, that value is clamped and broadcast to
 * AudioService as a play-from request with the current playlist and track.
 */
package com.pellatia.library;

import android.content.Intent;
import android.widget.SeekBar;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResumeBar;

final class LockScreenSeekListener implements SeekBar.OnSeekBarChangeListener {

	private LockScreen screen;

	LockScreenSeekListener(LockScreen lockScreen) {
		this.screen = lockScreen;
	}

	/**
	 * When the progress level has changed.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Changes made from code, such as those from LockScreenProgressUpdateTask, arrive with
		// fromUser false and do not replace the pending seek target.
		if (fromUser) {
			StringBuilder print = new StringBuilder("player onProgressChanged");
			print.append(progress);
			CTrackInfo.debugLog();
			this.screen.positionValue = progress;
		}
	}

	@Override
	/** Notification that the user has started a touch gesture. */
	public final void onStartTrackingTouch(SeekBar seekBar) {
		StringBuilder print = new StringBuilder(
				"player onStartTrackingTouch ");
		print.append(seekBar.getProgress());
		CTrackInfo.debugLog();
	}

	/** Seeks to a fixed location in the track. */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		StringBuilder printStatement = new StringBuilder(
				"onStopTrackingTouch PlayFromTime=");
		int PlayFromTime = this.screen.positionValue;
		printStatement.append(PlayFromTime);
		CTrackInfo.debugLog();

		// Clamps the target to at most 10000 before trackDuration and at least 0. For example,
		// trackDuration 180000 and a release at 175000 give 170000. A duration under 10000 makes
		// the upper bound negative, and the next check then turns it into 0.
		if (PlayFromTime >= this.screen.trackDuration - 10 * 1000)
			PlayFromTime = this.screen.trackDuration - 10 * 1000;
		if (PlayFromTime < 0)
			PlayFromTime = 0;

		Intent seekIntent = new Intent(AudioService.actionTogglePlayFrom);
		seekIntent.putExtra("PlayListId", this.screen.playlistId);
		seekIntent.putExtra("IndexNo", ResumeBar.readInt("IndexNo", this.screen.prefs));
		seekIntent.putExtra("PlayListName", this.screen.playlistName);
		seekIntent.putExtra("lptTrackId", this.screen.trackId);
		seekIntent.putExtra("", PlayFromTime);
		seekIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		this.screen.sendBroadcast(seekIntent);
	}

}

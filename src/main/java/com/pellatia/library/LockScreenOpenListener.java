/*
 * Leaves the lock screen for the app. It clears the remote-UI flag and marks the service as
 * closing, and disables the system keyguard if it is not already disabled. It then broadcasts an
 * update request with the screen's playlist and track, releases the keyguard and finishes the
 * activity.
 */
package com.pellatia.library;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pellatia.utils.ResumeBar;

final class LockScreenOpenListener implements View.OnClickListener {

	 private LockScreen screen;

	 LockScreenOpenListener(LockScreen screen) {
		 this.screen = screen;
	 }

	 /**
	  * Disables the keyguard, tells the service to update and
	  * closes the lock screen.
	  */
	 @Override
	 public final void onClick(View view) {
		 // Setting useRemoteUi to false also ends the clock loop in LockScreenTimerTask.
		 AudioService.useRemoteUi = false;
		 AudioService.closing = true;

		 this.screen.checkSimState();

		 // The keyguard lock is created only when none exists, so repeated taps do not register
		 // the helper or disable the keyguard a second time.
		 if (this.screen.keyguardLock == null) {
			 /* Register the broadcast receiver */
			 this.screen.keyguardHelper.register();

			 this.screen.keyguardLock = this.screen.keyguardManager
					 .newKeyguardLock("Info.LockScreen");
			 this.screen.keyguardLock.disableKeyguard();

			 Log.d("Info.LockScreen", "Disabled keyguard.");
		 }

		 Intent intent = new Intent(AudioService.actionUpdate);
		 intent.putExtra("PlayListId", this.screen.playlistId);
		 intent.putExtra("IndexNo", ResumeBar
				 .readInt("IndexNo", this.screen.prefs));
		 intent.putExtra("PlayListName", this.screen.playlistName);
		 intent.putExtra("lptTrackId", this.screen.trackId);
		 intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		 this.screen.sendBroadcast(intent);

		 this.screen.releaseKeyguard();
		 this.screen.finish();
	 }
 }

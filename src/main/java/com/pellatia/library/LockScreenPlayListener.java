/*
 * Handles the lock screen's play/pause button, with no serviceReady check. It rereads the track
 * and playlist ids from preferences and starts AudioService if it is not running. Otherwise it
 * changes the play button's look and broadcasts the toggle action with the playlist and track
 * details.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

final class LockScreenPlayListener implements View.OnClickListener {

	private LockScreen screen;

	LockScreenPlayListener(LockScreen owner) {
		this.screen = owner;
	}

	@Override
	public final void onClick(View v) {
		// get prefs value
		this.screen.prefs = PreferenceManager
				.getDefaultSharedPreferences(this.screen);
		int lptTrackId = ResumeBar.readInt("lptTrackId", this.screen.prefs);
		int playlistId = ResumeBar.readInt("PlayListId",
				this.screen.prefs);

		// When the service is down, a tap only starts it and shows a toast; playback is not
		// toggled until a later tap.
		if (!AudioService.isRunning()) {
			Intent startAudioService = new Intent(this.screen,
					AudioService.class);
			startAudioService.putExtra("ValidStart", true);
			this.screen.startService(startAudioService);

			ResourceHelper.getInstance(this.screen);
			Toast.makeText(this.screen,
					ResourceHelper.getString(13505),
					Toast.LENGTH_SHORT).show();
		} else {
			// The button is updated before the broadcast, so it changes even before the service
			// reacts.
			LockScreen.updatePlayButtonToggled(this.screen);

			Intent intent = new Intent(AudioService.actionTogglePlayPause);
			intent.putExtra("PlayListId", playlistId);
			intent.putExtra("IndexNo", ResumeBar.readInt("IndexNo",
					this.screen.prefs));
			intent.putExtra("PlayListName", this.screen.playlistName);
			intent.putExtra("lptTrackId", lptTrackId);
			intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			this.screen.sendBroadcast(intent);
		}

	}
}

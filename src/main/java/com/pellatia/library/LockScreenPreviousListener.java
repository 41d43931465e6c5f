/*
 * Handles the lock screen's previous button. It reloads preferences and reads the track id,
 * playlist id and playback flag, then either starts AudioService when it is not running, or
 * broadcasts the previous action with the playlist id, index, playlist name and track id.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/**
 * Previous-button listener. It does nothing until AudioService.serviceReady is set.
 */
final class LockScreenPreviousListener implements View.OnClickListener {

	private LockScreen screen;

	LockScreenPreviousListener(LockScreen lockScreen) {
		this.screen = lockScreen;
	}

	@Override
	public final void onClick(View v) {
		if (AudioService.serviceReady) {
			this.screen.prefs = PreferenceManager
					.getDefaultSharedPreferences(this.screen);
			// The ids come from the preferences just reloaded, while the playlist name comes from
			// the screen's own field.
			int lptTrackId = ResumeBar.readInt("lptTrackId", this.screen.prefs);
			int playlistId = ResumeBar.readInt("PlayListId",
					this.screen.prefs);
			this.screen.isPlaying = this.screen.prefs
					.getBoolean("IsPlaybackOn", false);

			// When the service is down, a tap only starts it with ValidStart set and shows a
			// toast, so the previous track is not selected until another tap.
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
				Intent intent = new Intent(AudioService.actionPrev);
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
}

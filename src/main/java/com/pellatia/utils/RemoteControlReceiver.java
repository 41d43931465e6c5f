package com.pellatia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.pellatia.library.AudioService;

/**
 * Media-button receiver that AudioService registers with the AudioManager. Headset and media keys
 * become the service's commands the way the player screen maps them: play/pause and the headset
 * hook toggle playback, next and previous change the track. Like the widgets, a key pressed while
 * the service is not running only starts it.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}

		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		// Only the press is acted on, so one click gives one command.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}

		String action;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			action = AudioService.actionTogglePlayPause;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = AudioService.actionNext;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = AudioService.actionPrev;
			break;
		default:
			new StringBuilder("RCRx::OnReceive:: key code=").append(event.getKeyCode());
			CTrackInfo.debugLog();
			return;
		}

		if (!AudioService.isRunning()) {
			Intent service = new Intent(context, AudioService.class);
			service.putExtra("ValidStart", true);
			context.startService(service);
			return;
		}

		// The command carries the last played track and list, as the widget buttons send it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Intent command = new Intent(action);
		command.putExtra("PlayListId", ResumeBar.readInt("PlayListId", prefs));
		command.putExtra("IndexNo", ResumeBar.readInt("IndexNo", prefs));
		command.putExtra("PlayListName", ResumeBar.readString("PlayListName", prefs));
		command.putExtra("lptTrackId", ResumeBar.readInt("lptTrackId", prefs));
		command.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(command);
	}
}

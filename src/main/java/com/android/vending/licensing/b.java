package com.android.vending.licensing;

import android.content.SharedPreferences;

/**
 * The app's own preferences helper (not part of the licensing library): stores flags and the
 * playback state that the player, the service and the lists share through the preferences.
 * "tempCurPlaybackState" is -1 stopped, 0 paused, 1 playing.
 */
public final class b {

	private b() {
	}

	/** Stores a boolean preference at once. */
	public static void a(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/** Stores the playback state: -1 stopped, 0 paused, 1 playing. */
	public static void a(SharedPreferences prefs, int state) {
		prefs.edit().putInt("tempCurPlaybackState", state).commit();
	}

	/** True while the stored playback state is "playing". */
	public static boolean a(SharedPreferences prefs) {
		return prefs.getInt("tempCurPlaybackState", -1) == 1;
	}

	/** Stores the state "playing" (true) or "paused" (false). */
	public static void a(SharedPreferences prefs, boolean playing) {
		a(prefs, playing ? 1 : 0);
	}
}

package com.pellatia.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pellatia.utils.CTrackInfo;

/**
 * Registered by AudioService for ACTION_SHUTDOWN. A device shutdown does not reach the service's
 * onDestroy, so this stores playback as off (the track id and resume time are stored as they
 * change) and stops the engine.
 */
final class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		CTrackInfo.debugLog();

		AudioService.clearPlaybackOn(PreferenceManager.getDefaultSharedPreferences(context));

		if (AudioService.commandFramework != null) {
			AudioService.commandFramework.Pellatia_Command_Stop(1);
		}
	}
}

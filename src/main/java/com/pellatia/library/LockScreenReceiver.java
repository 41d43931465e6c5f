/*
 * Turns system broadcasts into messages on the ClockReceiverManager's handler. A configuration
 * change becomes what 300, a time tick, time set or time zone change becomes 301, and a battery
 * change becomes 302 carrying status and level. Every action is logged, and any other action sends
 * nothing.
 */
package com.pellatia.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;
import android.util.Log;

final class LockScreenReceiver extends BroadcastReceiver {

	private ClockReceiverManager monitor;

	LockScreenReceiver(ClockReceiverManager cMonitor) {
		monitor = cMonitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

        String eventStr = intent.getAction();
        Log.d("Info.LockScreenMonitor","received broadcast " + eventStr);
        
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(eventStr)) {
            monitor.handler.sendMessage(monitor.handler.obtainMessage(300));
        } else if (Intent.ACTION_TIME_TICK.equals(eventStr) || Intent.ACTION_TIME_CHANGED.equals(eventStr) || Intent.ACTION_TIMEZONE_CHANGED.equals(eventStr)) {
            // Handle time update
            monitor.handler.sendMessage(monitor.handler.obtainMessage(301));
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(eventStr)) {
            // Missing extras default to BATTERY_STATUS_UNKNOWN and level 0, so even a sparse
            // intent still produces a message.
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // obtainMessage(what, arg1, arg2) puts status in arg1 and level in arg2 without
            // needing a Bundle.
            Message message = monitor.handler.obtainMessage(302,
                    status, level);
            monitor.handler.sendMessage(message);
        }
    }
}

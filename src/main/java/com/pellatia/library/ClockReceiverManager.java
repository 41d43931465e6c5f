/*
 * Listens for configuration, time, time-change, time-zone and battery broadcasts through one
 * receiver and one filter, both built in the constructor. register and unregister attach and
 * detach that receiver on the stored context, so each register needs a matching unregister. The
 * package-visible handler maps coded messages back onto the three protected callbacks.
 */
package com.pellatia.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class ClockReceiverManager {

	private final Context context;

	private IntentFilter filter;

	private BroadcastReceiver receiver;

	final Handler handler;

	private final ListenerMarker listener;

	public ClockReceiverManager(Context context, ListenerMarker listener) {
		this.context = context;
		this.listener = listener;

		this.handler = new ClockReceiverHandler(this);

		this.filter = new IntentFilter();
		this.filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		this.filter.addAction(Intent.ACTION_TIME_TICK);
		this.filter.addAction(Intent.ACTION_TIME_CHANGED);
		this.filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		this.filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		this.receiver = new LockScreenReceiver(this);
	}

	protected final void onConfigurationChanged() {
		final ListenerMarker listener2 = this.listener;
	}

	protected final void onTimeTick() {
		final ListenerMarker listener2 = this.listener;
	}

	protected final void onBatteryChanged() {
		final ListenerMarker listener2 = this.listener;
	}

	public final void register() {
		this.context.registerReceiver(this.receiver, this.filter);
	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered, so this
	 * must follow a register call.
	 */
	public final void unregister() {
		this.context.unregisterReceiver(this.receiver);
	}
}

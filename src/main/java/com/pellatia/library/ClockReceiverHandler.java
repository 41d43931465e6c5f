/*
 * Routes messages posted to this handler, by their what code, to the owning ClockReceiverManager's
 * callbacks on the thread whose looper the handler is bound to.
 */
package com.pellatia.library;

import android.os.Handler;
import android.os.Message;

final class ClockReceiverHandler extends Handler {

	private ClockReceiverManager owner;

	ClockReceiverHandler(ClockReceiverManager manager) {
		this.owner = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Codes other than 300, 301 and 302 are ignored.
		switch (msg.what) {
			case 302:
				int arg1 = msg.arg1;
				int arg2 = msg.arg2;
				this.owner.onConfigurationChanged();
				break;
			case 301:
				this.owner.onTimeTick();
				break;
			case 300:
				this.owner.onBatteryChanged();
				break;
		}
	}
}

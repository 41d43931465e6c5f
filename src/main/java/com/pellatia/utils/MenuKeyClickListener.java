/*
 * Turns each view click into a menu-key down event (action 0) dispatched to the held activity,
 * like a hardware menu press.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

final class MenuKeyClickListener implements View.OnClickListener {
	private Activity activity;

	MenuKeyClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_MENU));
	}
}

/*
 * A LinearLayout used by the lock screen that forwards key presses to LockScreen.onKeyDown. It
 * logs focus, window-focus and window-visibility changes under the "Info.LockScreen" tag before
 * passing each one to the default handling.
 */
package com.pellatia.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

final class LockScreenLayout extends LinearLayout {

	private LockScreen screen;

	LockScreenLayout(LockScreen screen, Context context) {
		super(context);
		this.screen = screen;
	}

	@Override
	protected final void onFocusChanged(boolean hasFocus, int direction,
			Rect previouslyFocusedRect) {
		Log.d("Info.LockScreen",
				"Focus changed: " + hasFocus + " " + direction + " "
						+ previouslyFocusedRect);
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass is bypassed, so LockScreen alone decides whether the key counts as
		// consumed.
		return this.screen.onKeyDown(keyCode, event);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("Info.LockScreen", "Window focus changed: " + hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		Log.d("Info.LockScreen", "Window visibility changed: " + visibility);
		super.onWindowVisibilityChanged(visibility);
	}
}

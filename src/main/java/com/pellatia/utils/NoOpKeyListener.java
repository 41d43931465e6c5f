/*
 * View key listener that returns false, leaving every key unconsumed.
 */
package com.pellatia.utils;

import android.view.KeyEvent;
import android.view.View;

final class NoOpKeyListener implements View.OnKeyListener{
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}

package com.pellatia.utils;

import android.view.View;

/**
 * The repeat button's click: moves the controller to the next repeat mode (off, all, one).
 */
final class RepeatClickListener implements View.OnClickListener {
	private RepeatModeController controller;

	RepeatClickListener(RepeatModeController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.cycleRepeatMode();
	}
}

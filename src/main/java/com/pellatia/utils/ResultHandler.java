/*
 * On any message, shows a long toast when modeE or selectedIndex is nonzero. It then sends
 * "Changed", or an empty string, to the menu listener with code 2.
 */
package com.pellatia.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultHandler extends Handler {
	private AppUtils owner;

	ResultHandler(AppUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = "";
		if (this.owner.modeE != 0 || this.owner.selectedIndex != 0) {
			Toast.makeText(this.owner.context, ResourceHelper.getString(13423), Toast.LENGTH_LONG).show();
			message = "Changed";
		}
		if (this.owner.menuListener != null) {
			this.owner.menuListener.onStringSelected(message, 2);
		}
	}
}

/*
 * Passes the tapped item to the owner's onTrackChanged callback, then dismisses the owner's menu
 * only when its dirty flag is set.
 */
package com.pellatia.utils;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

	private AppUtils owner;
	private MenuItemData item;

	ActionClickListener(AppUtils owner, MenuItemData item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		this.owner.menuCallback.onTrackChanged(this.item);
		if (this.owner.dirty) {
			this.owner.dismissMenu();
		}
	}
}

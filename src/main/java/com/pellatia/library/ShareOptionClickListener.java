/*
 * Closes the shared share popup, then shares to the keyword at the item's action id in share_to,
 * so each action id must be a valid index into that array.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.ActionItem;

final class ShareOptionClickListener implements View.OnClickListener {

	private ShareHelper owner;
	private ActionItem item;
	private String share_to[];

	ShareOptionClickListener(ShareHelper owner, String[] shareTo, ActionItem item) {
		this.owner = owner;
		this.share_to = shareTo;
		this.item = item;
	}

	@Override
	public void onClick(View actionView) {
		ShareHelper.shareDialog.dismiss();
		this.owner.shareTo(this.share_to[this.item.getActionId()]);
	}
}

package com.pellatia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Buttons of the skin choice. Positive saves the checked skin and hands its label to the context,
 * an OnStringSelectedListener, with code 24; the other searches the store for skins.
 */
final class SkinSelectClickListener implements DialogInterface.OnClickListener {
	private ResourceHelper helper;
	private Context context;

	SkinSelectClickListener(ResourceHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			AppUtils.searchMarket(this.context, ResourceHelper.resourcePackagePrefix);
			dialog.dismiss();
			return;
		}
		// Reads the checked row, because "which" is the button.
		int chosen = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		String label = this.helper.saveSkin(chosen);
		((OnStringSelectedListener) this.context).onStringSelected(label, 24);
		dialog.dismiss();
	}
}

/*
 * Applies the chosen sort order. The row index becomes owner.sortOrder, is saved as
 * prefKeySortOrder, is pushed to the framework obtained from AudioService, and is announced to the
 * menu listener with code 0.
 */
package com.pellatia.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pellatia.library.AudioService;

final class SortOrderClickListener implements DialogInterface.OnClickListener {

	private AppUtils owner;

	SortOrderClickListener(AppUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
			this.owner.sortOrder = which;

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit();

			// Committed synchronously before the framework call, so the saved order stays even if
			// that call throws.
			editor.putInt("prefKeySortOrder", this.owner.sortOrder);
			editor.commit();

			AudioService.obtainFramework(this.owner.context).Pellatia_Command_SetSortOrder(this.owner.sortOrder);
			if (this.owner.menuListener != null) {
				this.owner.menuListener.onStringSelected("", 0);
			}
			dialog.dismiss();
	}

}

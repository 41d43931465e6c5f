/*
 * Saves the language row that is checked in the dialog, reports its name to the hosting context,
 * and closes the dialog.
 */
package com.pellatia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

final class LanguageSelectClickListener implements DialogInterface.OnClickListener {
	private LanguageManager manager;
	private Context context;

	LanguageSelectClickListener(LanguageManager manager,Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AlertDialog alert = (AlertDialog) dialog;
		int chosen = alert.getListView().getCheckedItemPosition();
		// The checked position indexes languages directly, so the dialog rows must follow that
		// list's order. The context must implement OnStringSelectedListener, or the cast below
		// throws.
		LanguageManager.saveLanguage(this.manager.preferences, chosen,
				((StringPair) this.manager.languages.get(chosen)).first,
				((StringPair) this.manager.languages.get(chosen)).second);
		((OnStringSelectedListener)context).onStringSelected(((StringPair) this.manager.languages.get(chosen)).first,35);
		dialog.dismiss();
	}
}

/*
 * Handles the language dialog's neutral button by running a market search for the language-package
 * prefix, then dismisses the dialog.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.DialogInterface;

final class LanguageNeutralClickListener implements DialogInterface.OnClickListener {
	private Context context;

	LanguageNeutralClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String langPkg = LanguageManager.langPackagePrefix;
		AppUtils.searchMarket(this.context, langPkg);
		dialog.dismiss();
	}
}

/*
 * Opens the market page for this app's own package name when clicked, and returns true to consume
 * the click.
 */
package com.pellatia.library;

import android.preference.Preference;

import com.pellatia.utils.AppUtils;

final class ShareAppClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    ShareAppClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
		String appName = preferencesUI.getPackageName();
		AppUtils.openMarketApp(preferencesUI, appName);
		return true;
	}
}

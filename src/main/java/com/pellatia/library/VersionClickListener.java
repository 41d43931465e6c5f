/*
 * Shows version info built from the stored prefAppVersionStr preference, passing an empty string
 * when it is unset, and returns true to consume the click.
 */
package com.pellatia.library;

import android.preference.Preference;

import com.pellatia.utils.ActionItem;

final class VersionClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    VersionClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
        ActionItem.showVersionInfo(preferencesUI, preferencesUI.prefs.getString("prefAppVersionStr", ""));
		return true;
	}
}

/*
 * Opens a market search for the publisher's apps when clicked, and returns true so the click
 * counts as handled.
 */
package com.pellatia.library;

import android.preference.Preference;

import com.pellatia.utils.AppUtils;

final class PublisherClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    PublisherClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
		AppUtils.searchMarket(preferencesUI, "pub:\"Example Vendor\"");
		return true;
	}
}

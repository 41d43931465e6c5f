/*
 * Opens the contact page in a browser when the preference is clicked, and returns true so the
 * click counts as handled.
 */
package com.pellatia.library;

import android.net.Uri;
import android.preference.Preference;

import com.pellatia.utils.AppUtils;

final class ContactClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    ContactClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
		String strUri = "http://app.example/contact.htm";
		Uri url = Uri.parse(strUri);
		AppUtils.openBrowser(preferencesUI, url);
		return true;
	}
}

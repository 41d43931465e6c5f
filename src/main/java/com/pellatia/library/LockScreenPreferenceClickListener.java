/*
 * When the lock screen checkbox preference is clicked, broadcasts a register or unregister action
 * from AudioService, chosen by the checkbox's state. Both branches first install the preferences
 * screen as the AudioService UI callback, so that activity must implement OnStringSelectedListener
 * or the cast throws.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pellatia.utils.OnStringSelectedListener;

final class LockScreenPreferenceClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    LockScreenPreferenceClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
	    PreferenceScreen prefs = (PreferenceScreen) preferencesUI.getPreferenceManager().findPreference("prefMain");
	    CheckBoxPreference lockScreen = (CheckBoxPreference) prefs.findPreference("prefKeyLockScreen");
	    // A CheckBoxPreference toggles before its click listener runs, so unchecked here means the
	    // user just turned the option off.
	    if(lockScreen.isChecked() == false)
	    {
        	AudioService.setUiCallback((OnStringSelectedListener) preferencesUI);
            Intent iIntent = new Intent(AudioService.actionLockScreenUnregister);
            // FLAG_RECEIVER_REGISTERED_ONLY delivers the broadcast only to receivers registered at
            // runtime, not to those declared in the manifest.
            iIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            preferencesUI.sendBroadcast(iIntent);
	    }
	    else
	    {
        	AudioService.setUiCallback((OnStringSelectedListener) preferencesUI);
            Intent iIntent = new Intent(AudioService.actionLockScreenRegister);
            iIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            preferencesUI.sendBroadcast(iIntent);
	    }
		// Returns false, so the click is not reported as consumed by this listener.
		return false;
	}
}

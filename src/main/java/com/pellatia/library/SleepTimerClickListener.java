/*
 * Reacts to a click on the sleep timer checkbox. If the click leaves the box checked, it opens an
 * input dialog prefilled with the stored "prefKeySleepTimer" value (default "10"), whose result
 * goes to the owner, and unchecks the box again. If the box is unchecked, it shows a toast,
 * registers the owner as AudioService's UI callback and broadcasts the timer-cancel action.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;

/** Listener for the sleep timer preference. */
final class SleepTimerClickListener implements Preference.OnPreferenceClickListener {
    private PreferencesUI owner;

    SleepTimerClickListener(PreferencesUI owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PreferenceScreen mainScreen = (PreferenceScreen) owner.getPreferenceManager()
                .findPreference("prefMain");

        CheckBoxPreference chkSleepTimer = (CheckBoxPreference) mainScreen.
                findPreference("prefKeyTimer");

        if (chkSleepTimer.isChecked()) {
            AppUtils appUtils = new AppUtils(5, owner);
            // The owner must implement OnStringSelectedListener, or this cast throws
            // ClassCastException; the same holds for the callback cast below.
            appUtils.setMenuListener((OnStringSelectedListener) owner);
            appUtils.setNegativeEnabled(true);

            String prevSleepTimer = owner.prefs.getString("prefKeySleepTimer", "10");
            appUtils.setUrlText(prevSleepTimer);
            appUtils.showUrlInputDialog(
                    ResourceHelper.getString(13242),
                    ResourceHelper.getString(13469),
                    ResourceHelper.getString(13240),
                    2);

            // Unchecking here means the click alone never leaves the box checked.
            chkSleepTimer.setChecked(false);
        } else {
            Toast.makeText(owner, ResourceHelper.getString(13468), Toast.LENGTH_SHORT).show();
            AudioService.setUiCallback((OnStringSelectedListener) owner);
            Intent intent = new Intent(AudioService.actionTimerCancel);
            intent.addFlags(1073741824);
            owner.sendBroadcast(intent);
        }

        // Returning false reports the click as not handled.
        return false;
    }
}

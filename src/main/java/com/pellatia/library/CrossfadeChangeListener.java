/*
 * Handles a new value chosen in the crossfade-duration list. The value is a string of seconds; it
 * is parsed and, when it is 3 or less, sent to the shared command framework as crossfade info and
 * written into the list. The callback returns false, so the preference framework does not store
 * the value itself. A value above 3 therefore leaves both the list and the backend unchanged.
 */
package com.pellatia.library;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pellatia.utils.CrossFadeInfo;

final class CrossfadeChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesUI owner;

    CrossfadeChangeListener(PreferencesUI owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferenceScreen mainScreen = (PreferenceScreen) owner.getPreferenceManager()
                .findPreference("prefMain");

        ListPreference listCrossfading = (ListPreference) mainScreen.findPreference("prefKeyCrossfadingDuration");

        setCrossFading((String) newValue, listCrossfading);

        return false;
    }

    /** Apply visual and backend changes for the crossfade duration change. */
    private void setCrossFading(String seconds, ListPreference list) {
        // Integer.parseInt throws NumberFormatException if the entry value is not a plain integer.
        int crossfade = Integer.parseInt(seconds);
        if (crossfade <= 3) {
            CrossFadeInfo info = new CrossFadeInfo();
            info.CrossFadeSecond = crossfade;
            // A duration of 0 turns gapless on: "0" sends 0 seconds with gapless 1, while "2"
            // sends 2 seconds with gapless 0.
            if (crossfade == 0) {
                info.gaplessPlayback = 1;
            } else {
                info.gaplessPlayback = 0;
            }
            PreferencesUI.commandFramework.Pellatia_Command_CrossFadeInfo(info);
            list.setValue(seconds);
        }
    }
}

/*
 * A click on the gapless checkbox enables or disables the crossfade-duration list and sends
 * matching crossfade info through the static PreferencesUI.commandFramework, which must already be
 * set. When checked, it sends gapless 1 with 0 seconds and locks the list. When unchecked, it
 * unlocks the list and sends the stored duration.
 */
package com.pellatia.library;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pellatia.utils.CrossFadeInfo;

/** Listener for the gapless playback / crossfade duration cross-update. */
final class GaplessPlaybackClickListener implements Preference.OnPreferenceClickListener {
    private PreferencesUI owner;

    GaplessPlaybackClickListener(PreferencesUI owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PreferenceScreen mainScreen = (PreferenceScreen) owner.getPreferenceManager()
                .findPreference("prefMain");

        CheckBoxPreference checkGapless = (CheckBoxPreference) mainScreen.findPreference("prefKeyGaplessPlayback");
        ListPreference listCrossfading = (ListPreference) mainScreen.findPreference("prefKeyCrossfadingDuration");

        CrossFadeInfo crossfadeInfo = new CrossFadeInfo();

        // Example: unchecked with "2" stored sends gapless 0 and 2 seconds; with nothing stored
        // the default "3" sends 3 seconds; a stored "0" turns gapless back to 1.
        if (!checkGapless.isChecked()) {
            listCrossfading.setEnabled(true);
            crossfadeInfo.gaplessPlayback = 0;
            crossfadeInfo.CrossFadeSecond = Integer.parseInt(owner.prefs.getString("prefKeyCrossfadingDuration", "3"));
            if (crossfadeInfo.CrossFadeSecond == 0) {
                crossfadeInfo.gaplessPlayback = 1;
            }
        } else {
            listCrossfading.setEnabled(false);
            crossfadeInfo.gaplessPlayback = 1;
            crossfadeInfo.CrossFadeSecond = 0;
        }

        PreferencesUI.commandFramework.Pellatia_Command_CrossFadeInfo(crossfadeInfo);
        // Returning false reports the click as not handled.
        return false;
    }
}

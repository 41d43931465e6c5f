/*
 * Shows a prebuilt sub-screen by making it the activity's preference screen, moves it to order 0,
 * and sets the owner's restartPending flag.
 */
package com.pellatia.library;

import android.preference.Preference;
import android.preference.PreferenceScreen;

final class ScreenOpenClickListener implements Preference.OnPreferenceClickListener {
    private PreferencesUI owner;
    private PreferenceScreen subScreen;

    ScreenOpenClickListener(PreferencesUI owner, PreferenceScreen subScreen) {
        this.owner = owner;
        this.subScreen = subScreen;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        subScreen.setOrder(0);
        owner.setPreferenceScreen(subScreen);
        owner.restartPending = true;
        // Returning false reports the click as not handled.
        return false;
    }
}

package com.pellatia.library;

import android.preference.Preference;

import com.pellatia.utils.ResourceHelper;

/** Listener that runs the first action of the resource helper when it is available. */
final class FirstActionClickListener implements Preference.OnPreferenceClickListener {
    private PreferencesUI owner;

    FirstActionClickListener(PreferencesUI owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ResourceHelper resHelper = ResourceHelper.getInstance(owner);
        if (resHelper.isFirstActionAvailable()) {
            resHelper.runFirstAction(owner);
        }
        // True marks the click handled even when no action was available.
        return true;
    }
}

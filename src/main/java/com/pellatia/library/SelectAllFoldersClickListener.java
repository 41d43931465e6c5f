package com.pellatia.library;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/** Listener for the "select all folders" checkbox. */
final class SelectAllFoldersClickListener implements Preference.OnPreferenceClickListener {

    private FolderScanExclusionClickListener owner;
    private CheckBoxPreference selectAllBoxPref;

    SelectAllFoldersClickListener(FolderScanExclusionClickListener owner, CheckBoxPreference selectAllBoxPref) {
        this.owner = owner;
        this.selectAllBoxPref = selectAllBoxPref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The click has already toggled select-all; its new state is copied to every folder box.
        // This relies on folderTotal still equalling the number of boxes created.
        for (int j = 0; j < owner.owner.folderTotal; j++) {
            boolean isChecked = selectAllBoxPref.isChecked();
            CheckBoxPreference subBox = (CheckBoxPreference) owner.owner.getPreferenceManager()
                    .findPreference("prefKeyFSE" + (j + 1));
            subBox.setChecked(isChecked);
        }
        return true;
    }
}

/*
 * Keeps the select-all box in step after a single folder box is clicked. Unchecking a folder
 * always unchecks select-all. Checking one re-reads every "prefKeyFSE1" to "prefKeyFSEn" value
 * from shared preferences, with n being the owner's folderTotal, and checks select-all only if
 * none of them is false. A missing key counts as checked.
 */
package com.pellatia.library;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/** Listener that syncs the select-all checkbox state when individual folders are toggled. */
final class FolderCheckboxClickListener implements Preference.OnPreferenceClickListener {

    private FolderScanExclusionClickListener owner;
    private CheckBoxPreference subCheckBox;
    private CheckBoxPreference selectAllBoxPref;

    FolderCheckboxClickListener(FolderScanExclusionClickListener owner, CheckBoxPreference subCheckBox,
                               CheckBoxPreference selectAllBoxPref) {
        this.owner = owner;
        this.subCheckBox = subCheckBox;
        this.selectAllBoxPref = selectAllBoxPref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // A CheckBoxPreference toggles and stores its own state before its click listener runs, so
        // this reads the new state.
        if (subCheckBox.isChecked()) {
            boolean allChecked = true;
            // Example: with three folders where "prefKeyFSE2" is false, the loop stops at j 1 and
            // select-all ends up unchecked.
            for (int j = 0; j < owner.owner.folderTotal; j++) {
                boolean isChecked = owner.owner.prefs.getBoolean("prefKeyFSE" + (j + 1), true);
                if (!isChecked) {
                    selectAllBoxPref.setChecked(false);
                    allChecked = false;
                    break;
                }
            }
            if (allChecked == true) {
                selectAllBoxPref.setChecked(true);
            }
        } else {
            selectAllBoxPref.setChecked(false);
        }
        return true;
    }
}

/*
 * Builds and shows the folder-scan-exclusion sub-screen. It first scans storage drives and asks
 * the command framework, drive by drive, how many root sub-folders each has; these counts fill
 * folderTotal. A second pass collects each drive's folder flags and colon-joined names into arrays
 * spanning all drives. From these it adds a select-all box, then one box per folder keyed
 * "prefKeyFSE1" onward, with the drive name as summary. Each box's state is written to shared
 * preferences as it is built, and the two other folder listeners rely on those keys.
 */
package com.pellatia.library;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

/** Listener for the folder-scan-exclusion UI action. */
final class FolderScanExclusionClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesUI owner;

    FolderScanExclusionClickListener(PreferencesUI owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        CTrackInfo.debugLog();

        PreferenceScreen subScreen = owner.getPreferenceManager()
                .createPreferenceScreen(preference.getContext());
        subScreen.setKey("prefKeySelTabsFSESub");
        subScreen.setTitle(ResourceHelper.getString(13225));
        subScreen.setSummary(ResourceHelper.getString(13204));
        subScreen.setOrder(0);

        // The new framework replaces the static one, which the crossfade and gapless listeners
        // also call through afterwards.
        PreferencesUI.commandFramework = new CCommandFramework();
        ExternalDriveFinder.scanStorageDrives();

        // Arrays are sized per drive. folderTotal is only added to here, so the folder total assumes
        // it was 0 on entry.
        owner.driveTotal = ExternalDriveFinder.drives.size();
        // Both arrays are indexed by drive, and the summary walk in the last loop reads them.
        int[] rootFolderCounts = new int[owner.driveTotal];
        String[] rootFolderNames = new String[owner.driveTotal];

        for (int driveIdx = 0; driveIdx < ExternalDriveFinder.drives.size(); driveIdx++) {
            new StringBuilder("ScanCards.mMounts ").append((String) ExternalDriveFinder.drives.get(driveIdx));
            CTrackInfo.debugLog();
            String drivePath = (String) ExternalDriveFinder.drives.get(driveIdx);
            int subFolderCount = PreferencesUI.commandFramework
                    .Pellatia_Command_FolderScanExclusion_GetRootSubFolderCount(drivePath);
            // A count of 0 or below is stored as 0 and not added to folderTotal, so that drive
            // gets no boxes and the summary walk skips it.
            if (subFolderCount <= 0) {
                rootFolderCounts[driveIdx] = 0;
                rootFolderNames[driveIdx] = drivePath;
            } else {
                rootFolderCounts[driveIdx] = subFolderCount;
                rootFolderNames[driveIdx] = drivePath;
                owner.folderTotal += subFolderCount;
            }
            new StringBuilder(" FSE INFO :: Root Folder Count = ").append(owner.folderTotal);
            CTrackInfo.debugLog();
        }

        // One flag per folder across all drives, filled in drive order at the running flagIndex.
        int[] allFolderFlags = new int[owner.folderTotal];
        int flagIndex = 0;
        int[] tempFolderFlags;
        String folderNameList = "";
        for (int driveIdx = 0; driveIdx < ExternalDriveFinder.drives.size(); driveIdx++) {
            new StringBuilder("ScanCards.mMounts ").append((String) ExternalDriveFinder.drives.get(driveIdx));
            CTrackInfo.debugLog();
            String drivePath = (String) ExternalDriveFinder.drives.get(driveIdx);
            // The count is requested a second time here; it must match the first pass, because
            // allFolderFlags was sized from the first.
            int subFolderCount = PreferencesUI.commandFramework
                    .Pellatia_Command_FolderScanExclusion_GetRootSubFolderCount(drivePath);
            if (subFolderCount <= 0) {
                new StringBuilder(" FSE INFO :: Folder Count = ").append(subFolderCount);
                CTrackInfo.debugLog();
                new StringBuilder(" FSE INFO :: Root Folder Count = ").append(owner.folderTotal);
                CTrackInfo.debugLog();
            } else {
                new StringBuilder(" FSE INFO :: Folder Count = ").append(subFolderCount);
                CTrackInfo.debugLog();
                new StringBuilder(" FSE INFO :: Root Folder Count = ").append(owner.folderTotal);
                CTrackInfo.debugLog();
                tempFolderFlags = new int[subFolderCount];
                // Each call fills tempFolderFlags and returns that drive's names, which are
                // appended to the running string.
                folderNameList += PreferencesUI.commandFramework
                        .Pellatia_Command_FolderScanExclusion_GetSubFolderInfo(tempFolderFlags, subFolderCount, drivePath);
                new StringBuilder(" FSE INFO :: Folder Names = ").append(folderNameList);
                CTrackInfo.debugLog();
                for (int idx = 0; idx < subFolderCount; idx++) {
                    allFolderFlags[flagIndex] = tempFolderFlags[idx];
                    flagIndex++;
                }
            }
        }

        // The joined names must split into at least folderTotal entries, in the same order as
        // allFolderFlags, since folderNameArray[k] titles box k.
        String[] folderNameArray = folderNameList.split(":");
        PreferencesUI.folderScanReset = owner.prefs.getInt("prefKeyFSEReset", 0);
        // A stored reset of 1 is consumed by writing 0 back, so it takes effect once.
        if (PreferencesUI.folderScanReset == 1) {
            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putBoolean("prefKeyFSE0", true);
            editor.commit();
            editor.putInt("prefKeyFSEReset", 0);
            editor.commit();
        }

        CheckBoxPreference chkSelectAll = new CheckBoxPreference(owner);
        chkSelectAll.setKey("prefKeyFSE0");
        chkSelectAll.setTitle(ResourceHelper.getString(13207));
        // Select-all is stored as true, then overwritten with false if any folder flag is 1; a
        // flag of 1 gives an unchecked folder box below.
        SharedPreferences.Editor prefEditor = owner.prefs.edit();
        prefEditor.putBoolean("prefKeyFSE0", true);
        prefEditor.commit();
        for (int i = 0; i < owner.folderTotal; i++) {
            if (allFolderFlags[i] == 1) {
                prefEditor = owner.prefs.edit();
                prefEditor.putBoolean("prefKeyFSE0", false);
                prefEditor.commit();
                break;
            }
        }
        subScreen.addItemFromInflater(chkSelectAll);
        // SelectAllFoldersClickListener looks up boxes by the keys "prefKeyFSE1" to "prefKeyFSEn"
        // built in the loop below.
        chkSelectAll.setOnPreferenceClickListener(new SelectAllFoldersClickListener(this, chkSelectAll));
        int folderSubCount = 0;
        int driveCount = 0;
        // Summary walk example: counts [2, 0, 3] for drives A, B, C give A, A, then the do loop
        // skips B, then C, C, C. folderSubCount restarts at 1 on each change of drive.
        for (int k = 0; k < owner.folderTotal; k++) {
            CheckBoxPreference checkFolder = new CheckBoxPreference(owner);
            checkFolder.setKey("prefKeyFSE" + (k + 1));
            checkFolder.setTitle("   " + folderNameArray[k]);
            if (folderSubCount < rootFolderCounts[driveCount]) {
                checkFolder.setSummary("     " + rootFolderNames[driveCount]);
                folderSubCount++;
            } else {
                do {
                    driveCount++;
                } while (rootFolderCounts[driveCount] == 0);
                checkFolder.setSummary("     " + rootFolderNames[driveCount]);
                folderSubCount = 1;
            }
            // Each state is committed at once under the box's key, so FolderCheckboxClickListener
            // can read every folder's current state from preferences.
            boolean isChecked = 1 != allFolderFlags[k];
            checkFolder.setDefaultValue(isChecked);
            checkFolder.setChecked(isChecked);
            prefEditor = owner.prefs.edit();
            prefEditor.putBoolean("prefKeyFSE" + (k + 1), isChecked);
            prefEditor.commit();
            checkFolder.setOnPreferenceClickListener(new FolderCheckboxClickListener(this, checkFolder, chkSelectAll));
            subScreen.addItemFromInflater(checkFolder);
        }

        // restartPending is set here just as ScreenOpenClickListener sets it when it opens a
        // sub-screen.
        owner.setPreferenceScreen(subScreen);
        owner.restartPending = true;
        PreferencesUI.fseRescanPending = true;

        // Returning false reports the click as not handled.
        return false;
    }
}

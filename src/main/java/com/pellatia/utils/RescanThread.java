/*
 * Runs a library rescan on its own thread in one of two modes, then signals the owner's handler.
 * Mode 0 checks for deleted tracks and rescans each storage drive found. Any other mode clears two
 * folders under the package directory on external storage, rescans, then scans each drive. Results
 * go into the owner's modeE, selectedIndex, modeF, modeL and timestamp fields, and the handler
 * message is sent only after all of them are written.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pellatia.library.AudioArtistUI;
import com.pellatia.library.AudioService;
import com.pellatia.library.ExternalDriveFinder;
import com.pellatia.library.FolderViewUI;

final class RescanThread extends Thread {

	/**
	 * Each thread gets its own framework instance, which run uses for every command.
	 */
	private CCommandFramework commandFramework;
	private AppUtils owner;
	private int mode;
	/**
	 * Reset at the start of each timed phase; timestamp adds up the durations.
	 */
	private long startTime;

	RescanThread(AppUtils owner, String threadName, int mode) {
		super(threadName);

		this.commandFramework = new CCommandFramework();
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void run() {
		long endTime;
		
		// In mode 0, modeE keeps the deleted-track check result and selectedIndex sums the rescan
		// counts of the drives.
		if (this.mode == 0) {
			this.owner.modeF = 0;
			this.startTime = System.currentTimeMillis();
			this.owner.modeE = this.commandFramework.Pellatia_Command_Checkdeletedtrack(0);
			this.owner.selectedIndex = 0;

			// Sort 5 runs before scanning, and sorts 0 to 6 all run again afterwards.
			this.commandFramework.Pellatia_Command_Sort(5);
			
			ExternalDriveFinder.scanStorageDrives();
			for(int i=0;i< ExternalDriveFinder.drives.size();i++){	
				new StringBuilder("ScanCards.mMounts ").append((String)ExternalDriveFinder.drives.get(i));
				CTrackInfo.debugLog();

				// Each drive is set as the media path before it is rescanned, so every command
				// acts on one drive at a time.
				this.commandFramework.Pellatia_Command_SetMediaPath((String)ExternalDriveFinder.drives.get(i));
				this.owner.selectedIndex = this.owner.selectedIndex + this.commandFramework.Pellatia_Command_RescanMedia(mode);
			}
			// The drive list is static, so it is cleared before the next scan.
			ExternalDriveFinder.clearDrives();
			
			for (int i = 0; i < 7; i++) {
				this.commandFramework.Pellatia_Command_Sort(i);
			}
			((Activity)this.owner.context).setResult(-99);
			endTime = System.currentTimeMillis();
			this.owner.timestamp = (endTime - this.startTime);
			new StringBuilder("Rescan 0 - time#").append(this.owner.timestamp);
			CTrackInfo.debugLog();
		} else {
			// In other modes modeE is 0, so only selectedIndex can flag a change.
			this.owner.modeE = 0;
			this.startTime = System.currentTimeMillis();
			AudioService.clearDirectory( Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ CTrackInfo.g_szPackageName +"/internal_aa/");
			AudioService.clearDirectory( Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ CTrackInfo.g_szPackageName +"/external_aa/");

			this.commandFramework.Pellatia_Command_RescanMedia(mode);
			ExternalDriveFinder.scanStorageDrives();
			for(int i=0;i< ExternalDriveFinder.drives.size();i++){
				new StringBuilder("ScanCards.mMounts ").append((String)ExternalDriveFinder.drives.get(i));
				CTrackInfo.debugLog();
				this.commandFramework.Pellatia_Command_SetMediaPath((String)ExternalDriveFinder.drives.get(i));
				// Adds each drive's ScanDrive count to selectedIndex; for example, counts of 3 and
				// 0 give 3.
				this.owner.selectedIndex = this.owner.selectedIndex +this.commandFramework.Pellatia_Command_ScanDrive();
			}
			ExternalDriveFinder.clearDrives();
			this.owner.modeF = 0;
			// The clock restarts here, so timestamp for this mode covers only sort 5, setResult
			// and the record check.
			this.startTime = System.currentTimeMillis();
			this.commandFramework.Pellatia_Command_Sort(5);
			((Activity)this.owner.context).setResult(-99);
			// Replaces the summed drive counts with the CheckNoRecords result.
			this.owner.selectedIndex = this.commandFramework.Pellatia_Command_CheckNoRecords();

			endTime = System.currentTimeMillis();
			this.owner.timestamp = (endTime - this.startTime);
			new StringBuilder("full Rescan 1 - time#").append(this.owner.timestamp);
			CTrackInfo.debugLog();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.owner.context);
			SharedPreferences.Editor editor = preferences.edit();
			// Two separate commits set prefKeyFSEReset to 1 and prefKeyFSEDeSelectAll to false.
			editor.putInt("prefKeyFSEReset", 1);
			editor.commit();
			editor = preferences.edit();
			editor.putBoolean("prefKeyFSEDeSelectAll", false);
			editor.commit();
		}
		// A positive count adds a title sort (sort 0) and adds its time to timestamp. For example,
		// 1200 ms of rescan plus 300 ms of sorting gives 1500.
		if (this.owner.selectedIndex > 0) {
			this.startTime = System.currentTimeMillis();
			this.commandFramework.Pellatia_Command_Sort(0);
			endTime = System.currentTimeMillis();
			this.owner.timestamp = (endTime - this.startTime + this.owner.timestamp);
			new StringBuilder("Sort Title after rescan- time#")
					.append(this.owner.timestamp);
			CTrackInfo.debugLog();
		}
		// Any change clears the last played entry and resets FolderViewUI and the AudioArtistUI
		// track groups.
		if (this.owner.modeE != 0 || this.owner.selectedIndex != 0) {
			ResumeBar.clearLastPlayed(
					PreferenceManager.getDefaultSharedPreferences(this.owner.context));

			FolderViewUI.reset();
			AudioArtistUI.clearTrackGroups();
		}
		// modeL and debugFlag are written before the message, so the handler sees them when it
		// runs.
		this.owner.modeL = 1;
		AppUtils.debugFlag = true;
		interrupt();
		// Message 0 tells the owner's handler to report the outcome.
		this.owner.handler.sendEmptyMessage(0);
	}
}

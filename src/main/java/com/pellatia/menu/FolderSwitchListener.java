/*
 * Handles a folder step button. A click is accepted only when AudioService.serviceReady is true
 * and the static folderFlag has been set by setFolderFlag; the folder name for folderIndex is then
 * passed to the callback with code 21. Because folderFlag is static and cleared on use, each
 * setFolderFlag allows one accepted click across all instances. Every other click calls
 * CTrackInfo.signalRejected.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.view.View;

import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;

public final class FolderSwitchListener extends BaseControlListener {
    private static int folderFlag = 0;
    private int folderIndex;
    private OnStringSelectedListener callback;

    public FolderSwitchListener(Context context, SharedPreferences preferences, int folderIndex, OnStringSelectedListener onStringSelectedListener) {
        super(context, preferences);
        this.folderIndex = folderIndex;
        this.callback = onStringSelectedListener;
    }

    public static int getFolderFlag() {
        return folderFlag;
    }

    /**
     * An i of 0 gets its name from FolderViewUI.playNextFolder; any other value uses
     * playPreviousFolder.
     */
    public static String getFolderName(int i, SharedPreferences preferences) {
        return i == 0 ? FolderViewUI.playNextFolder(preferences) : FolderViewUI.playPreviousFolder(preferences);
    }

    public static void setFolderFlag() {
        folderFlag = 1;
    }

    @Override
    public final void setMessenger(Messenger messenger) {
        super.setMessenger(messenger);
    }

    @Override
    public final void onClick(View view) {
        synchronized (AudioService.serviceReadyLock) {
            if (AudioService.serviceReady && folderFlag == 1) {
                // serviceReady is held false while the folder change and the callback run, and it
                // is restored afterwards, all under serviceReadyLock.
                AudioService.serviceReady = false;
                folderFlag = 0;
                String nameToDisplay = getFolderName(this.folderIndex, this.preferences);
                // The callback is called without a null check, so the constructor must be given a
                // non-null listener.
                this.callback.onStringSelected(nameToDisplay, 21);
                AudioService.serviceReady = true;
            } else {
                CTrackInfo.signalRejected();
            }
        }
    }
}

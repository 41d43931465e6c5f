/*
 * Resolves the long-pressed row to a track id and checks it against "lptTrackId" from the owner's
 * prefs. If they match, it shows a short toast and stops. Otherwise it calls atnppValue with the
 * id and 1, then shows a long confirmation toast.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/** Listener that passes the selected track to the command framework with mode 1 unless it is the current track. */
final class SetAsSelectedTrackClickListener implements View.OnClickListener {
    private RateTrackListUI owner;

    SetAsSelectedTrackClickListener(RateTrackListUI owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.actionPopup.dismiss();
        int[] trackIdArray = new int[1];
        int[] trackTitleArray = new int[1];

        // With a non-zero sort order the index is mirrored into owner.selectedIndex; trackCount 4
        // and position 3 give 0.
        if (owner.listModel.loadSortOrder() != 0) {
            owner.selectedIndex = RateTrackListUI.trackCount - owner.selectedIndex - 1;
        }

        RateTrackListUI.commandFramework.Pellatia_Command_GetTrackList(
                RateTrackListUI.playlistId,
                RateTrackListUI.playlistName,
                owner.selectedIndex,
                1,
                trackIdArray,
                trackTitleArray);

        int currentTrackId = ResumeBar.readInt("lptTrackId", owner.prefs);
        if (currentTrackId == trackIdArray[0]) {
            Toast.makeText(owner, ResourceHelper.getString(13369), Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the mode-0 call in SetAsRateTrackClickListener, the return value is ignored
            // and the toast always follows.
            RateTrackListUI.commandFramework.atnppValue(trackIdArray[0], 1);
            Toast.makeText(owner, ResourceHelper.getString(13377), Toast.LENGTH_LONG).show();
        }
    }
}

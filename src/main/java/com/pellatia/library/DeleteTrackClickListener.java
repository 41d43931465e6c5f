/*
 * Acts on the row picked by TrackLongClickListener2, which set the owner's selectedIndex,
 * selectedView and actionPopup. It closes the popup and copies the row title into the shared
 * result intent. It then turns the row position into a track-list index, fetches that one track's
 * id from the command framework, and hands the id to AppUtils to open rating.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

/** Listener that opens the rate-track dialog for the selected track. */
final class DeleteTrackClickListener implements View.OnClickListener {
    private RateTrackListUI owner;

    DeleteTrackClickListener(RateTrackListUI owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int[] trackIdArray = new int[1];
        int[] trackTitleArray = new int[1];

        owner.actionPopup.dismiss();
        RateTrackViewHolder holder = (RateTrackViewHolder) owner.selectedView.getTag();
        RateTrackListUI.resultIntent.putExtra("TrackTitle", holder.titleView.getText());
        AppUtils appUtils = new AppUtils(13, owner);

        // When the sort order is not 0, the index is mirrored and written back into
        // owner.selectedIndex; with trackCount 10, position 2 becomes 7.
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

        appUtils.setTrackId(trackIdArray[0]);
        appUtils.openRateTrack();
    }
}

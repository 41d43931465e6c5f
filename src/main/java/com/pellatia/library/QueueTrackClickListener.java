/*
 * Follows the same steps as DeleteTrackClickListener: close the popup, copy the row title into the
 * shared result intent, mirror the index if needed, and fetch one track id. The last step hands
 * the id to AppUtils to show track info instead of opening rating.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

/** Listener that shows the track info for the selected track. */
final class QueueTrackClickListener implements View.OnClickListener {
    private RateTrackListUI owner;

    QueueTrackClickListener(RateTrackListUI owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        int[] trackIds = new int[1];
        int[] trackTitles = new int[1];

        owner.actionPopup.dismiss();
        RateTrackViewHolder holder = (RateTrackViewHolder) owner.selectedView.getTag();
        RateTrackListUI.resultIntent.putExtra("TrackTitle", holder.titleView.getText());
        AppUtils appUtils = new AppUtils(13, owner);

        // With a non-zero sort order the index is mirrored and stored back; trackCount 8 and
        // position 0 give 7.
        if (owner.listModel.loadSortOrder() != 0) {
            owner.selectedIndex = RateTrackListUI.trackCount - owner.selectedIndex - 1;
        }

        // Requests one track at that index; its id comes back in trackIds[0].
        RateTrackListUI.commandFramework.Pellatia_Command_GetTrackList(
                RateTrackListUI.playlistId,
                RateTrackListUI.playlistName,
                owner.selectedIndex,
                1,
                trackIds,
                trackTitles);

        appUtils.setTrackId(trackIds[0]);
        appUtils.showTrackInfo();
    }
}

/*
 * Closes the action popup and any open list-model menu, then resolves the selected row to one
 * track id with the track-list command. That single id is passed to the list model before its
 * favorites dialog opens.
 */
package com.pellatia.library;

import android.view.View;

/** Listener that refreshes the track list order and rebuilds the playlist view. */
final class RefreshTrackListClickListener implements View.OnClickListener {
    private RateTrackListUI owner;

    RefreshTrackListClickListener(RateTrackListUI owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.actionPopup.dismiss();

        int[] trackIdArray = new int[1];
        int[] trackTitleArray = new int[1];

        if (owner.listModel.isMenuShowing()) {
            owner.listModel.dismissMenu();
        }

        // With a non-zero sort order the index is mirrored into owner.selectedIndex; trackCount 5
        // and position 1 give 3.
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

        // The count of 1 matches the single track requested above.
        owner.listModel.setPlaylistTrackIds(trackIdArray, 1);
        owner.listModel.showFavoritesDialog();
    }
}

/*
 * Replaces the static RateTrackListUI.resultIntent with a new intent aimed at the player UI class
 * in this package. It fills in the playlist id and name, the row title, CallFromNotification 0 and
 * the track index. The intent is then returned with result code 999 and the activity finishes. The
 * popup-action listeners later add "TrackTitle" to whatever intent this field holds.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

/** Listener that sends the selected track back to the calling activity. */
final class SendTrackToCallerClickListener implements View.OnClickListener {
    private RateTrackListUI owner;

    SendTrackToCallerClickListener(RateTrackListUI owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        CTrackInfo.debugLog();
        RateTrackListUI.resultIntent = new Intent();
        Intent resultIntent = RateTrackListUI.resultIntent;
        String packageName = owner.getPackageName();
        PreferenceManager.getDefaultSharedPreferences(owner);
        int trackId = RateTrackListUI.playlistId;
        String uiClassName = CTrackInfo.getPlayerUiClassName();
        resultIntent.setClassName(packageName, uiClassName);
        RateTrackListUI.resultIntent.putExtra("PlayListId", RateTrackListUI.playlistId);
        RateTrackListUI.resultIntent.putExtra("PlayListName", RateTrackListUI.playlistName);
        RateTrackViewHolder viewHolder = (RateTrackViewHolder) owner.selectedView.getTag();
        RateTrackListUI.resultIntent.putExtra("TrackTitle", viewHolder.titleView.getText());
        RateTrackListUI.resultIntent.putExtra("CallFromNotification", 0);

        // Unlike the popup actions, the mirrored index is computed without writing it back to
        // selectedIndex; trackCount 10 and position 0 give IndexNo 9 when the sort order is not 0.
        if (owner.listModel.loadSortOrder() == 0) {
            RateTrackListUI.resultIntent.putExtra("IndexNo", owner.selectedIndex);
        } else {
            RateTrackListUI.resultIntent.putExtra("IndexNo", RateTrackListUI.trackCount - owner.selectedIndex - 1);
        }

        owner.setResult(999, RateTrackListUI.resultIntent);
        owner.finish();
    }
}

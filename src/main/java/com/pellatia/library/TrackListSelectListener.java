/*
 * Long-press menu action that returns the chosen track to the caller. It builds a new launchIntent
 * for the player UI class with the playlist id and name, the row's title, CallFromNotification 0
 * and IndexNo. It then finishes with result 999.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class TrackListSelectListener
  implements View.OnClickListener
{
  private TrackListUI activity;

  TrackListSelectListener(TrackListUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    CTrackInfo.debugLog();
    // This replaces the shared static launchIntent, so any extras set on it earlier are lost.
    TrackListUI.launchIntent = new Intent();
    PreferenceManager.getDefaultSharedPreferences(this.activity);
    TrackListUI.launchIntent.setClassName(this.activity.getPackageName(), CTrackInfo.getPlayerUiClassName());
    TrackListUI.launchIntent.putExtra("PlayListId", TrackListUI.playListId);
    TrackListUI.launchIntent.putExtra("PlayListName", TrackListUI.playListName);
    TrackListViewHolder holder = (TrackListViewHolder)this.activity.selectedItemView.getTag();
    TrackListUI.launchIntent.putExtra("TrackTitle", holder.titleView.getText());
    TrackListUI.launchIntent.putExtra("CallFromNotification", 0);

    // Unlike the other actions, this one computes the reversed index inline and leaves sortMode
    // unchanged; for example, with 10 tracks row 2 sends IndexNo 7.
    if (this.activity.m_Mapper.loadSortOrder() == 0) {
      TrackListUI.launchIntent.putExtra("IndexNo", this.activity.sortMode);
    } else {
      TrackListUI.launchIntent.putExtra("IndexNo", TrackListUI.trackCount - this.activity.sortMode - 1);
    }
    this.activity.setResult(999, TrackListUI.launchIntent);
    this.activity.finish();
  }
}

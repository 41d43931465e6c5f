/*
 * Long-press menu action that puts the row's title into launchIntent, looks up the row's track id,
 * gives it to a new AppUtils, and asks it to show the track info.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AppUtils;

final class TrackListMenuListener
  implements View.OnClickListener
{
  private TrackListUI activity;

  TrackListMenuListener(TrackListUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    int[] trackIds = new int[1];
    int[] metadata = new int[1];

    this.activity.contextMenu.dismiss();
    TrackListViewHolder holder = (TrackListViewHolder)this.activity.selectedItemView.getTag();
    TrackListUI.launchIntent.putExtra("TrackTitle", holder.titleView.getText());
    AppUtils playlistTTS = new AppUtils(13, this.activity);
    // With a reversed order, the row index becomes the list index; for example, with 10 tracks row
    // 2 becomes 7. sortMode is overwritten with the result.
    if (this.activity.m_Mapper.loadSortOrder() != 0)
    {
      this.activity.sortMode = (TrackListUI.trackCount - this.activity.sortMode - 1);
    }

    TrackListUI.commandFramework.Pellatia_Command_GetTrackList(TrackListUI.playListId, TrackListUI.playListName, this.activity.sortMode, 1, trackIds, metadata);
    playlistTTS.setTrackId(trackIds[0]);
    playlistTTS.showTrackInfo();
  }
}

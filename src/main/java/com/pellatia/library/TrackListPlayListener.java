package com.pellatia.library;

import android.view.View;

final class TrackListPlayListener
  implements View.OnClickListener
{
  private TrackListUI activity;

  TrackListPlayListener(TrackListUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    this.activity.contextMenu.dismiss();
    int[] trackIds = new int[1];
    int[] metadata = new int[1];

    // An open menu is closed before the track is fetched.
    if (this.activity.m_Mapper.isMenuShowing()) {
      this.activity.m_Mapper.dismissMenu();
    }

    // Map the row position to the list index when the order is reversed
    if (this.activity.m_Mapper.loadSortOrder() != 0)
    {
      // In reverse order row 2 of 10 tracks maps to index 7; the mapped value replaces the row
      // kept in sortMode.
      this.activity.sortMode = (TrackListUI.trackCount - this.activity.sortMode - 1);
    }

    TrackListUI.commandFramework.Pellatia_Command_GetTrackList(TrackListUI.playListId, TrackListUI.playListName, this.activity.sortMode, 1, trackIds, metadata);
    this.activity.m_Mapper.setPlaylistTrackIds(trackIds, 1);
    this.activity.m_Mapper.showFavoritesDialog();
  }
}

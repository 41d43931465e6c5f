/*
 * Bookmark-set action of the long-press menu. It finds the track id for the pressed row, refuses
 * if that id matches the stored "lptTrackId", and otherwise calls atnppValue with 1.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

final class TrackListBookmarkSetListener
  implements View.OnClickListener
{
  private TrackListUI activity;

  TrackListBookmarkSetListener(TrackListUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    this.activity.contextMenu.dismiss();
    int[] trackIds = new int[1];
    int[] metadata = new int[1];

    // With a reversed order, the row index becomes the list index; for example, with 10 tracks row
    // 2 becomes 7. sortMode is overwritten with the result.
    if (this.activity.m_Mapper.loadSortOrder() != 0) {
      this.activity.sortMode = (TrackListUI.trackCount - this.activity.sortMode - 1);
    }
    TrackListUI.commandFramework.Pellatia_Command_GetTrackList(TrackListUI.playListId, TrackListUI.playListName, this.activity.sortMode, 1, trackIds, metadata);
    if (ResumeBar.readInt("lptTrackId", this.activity.prefs) == trackIds[0])
    {
      Toast.makeText(this.activity, ResourceHelper.getString(13369), Toast.LENGTH_SHORT).show();
    }
    else
    {
      // The result is not checked, so toast 13377 shows whether or not the call worked.
      TrackListUI.commandFramework.atnppValue(trackIds[0], 1);
      Toast.makeText(this.activity, ResourceHelper.getString(13377), Toast.LENGTH_LONG).show();
    }
  }
}

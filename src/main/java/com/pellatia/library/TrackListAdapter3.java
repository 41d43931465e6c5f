/*
 * List adapter for the track list screen. Its row count is TrackListUI.trackCount, and row n shows
 * the track whose id is sortedIndices[n]. It fills in the title, the formatted total time, one
 * metadata line and a thumbnail. The static TrackListUI fields, including the shared trackInfo,
 * are the state it reads. Row views are recycled through a TrackListViewHolder stored as the tag.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class TrackListAdapter3 extends BaseAdapter
{
  private Context context;
  private LayoutInflater inflater;

  public TrackListAdapter3(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.context = paramContext;
  }

  /**
   * sortedIndices must hold at least trackCount entries, or getView fails on the last rows.
   */
  public final int getCount()
  {
    return TrackListUI.trackCount;
  }

  /**
   * The item is just its position; callers map it to a track through sortedIndices.
   */
  public final Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View view;

    // Views are inflated, wired and given text colour 4516 only when there is nothing to recycle;
    // reused views keep these settings.
    if (paramView == null) {
      view = this.inflater.inflate(R.layout.track_list, null);

      TrackListViewHolder viewHolder = new TrackListViewHolder();
      viewHolder.metadataView = ((TextView)view.findViewById(R.id.iMetadata));
      viewHolder.titleView = ((TextView)view.findViewById(R.id.iTitle));
      viewHolder.artView = ((ImageView)view.findViewById(R.id.iImage));
      viewHolder.timeView = ((TextView)view.findViewById(R.id.iTime));
      viewHolder.titleView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
      viewHolder.metadataView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
      viewHolder.timeView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));

      view.setTag(viewHolder);
    } else {
      view = paramView;
    }

    TrackListViewHolder viewHolder = (TrackListViewHolder)view.getTag();

    // trackInfo is one shared static object, so every field below must be read before another row
    // overwrites it.
    TrackListUI.commandFramework.Pellatia_Command_GetTrackInfo(((Integer)TrackListUI.sortedIndices.get(paramInt)).intValue(), TrackListUI.trackInfo);

    viewHolder.titleView.setText(TrackListUI.trackInfo.m_sTitle);

    // formatTime turns m_iTotalTime into the time text.
    viewHolder.timeView.setText(CTrackInfo.formatTime(TrackListUI.trackInfo.m_iTotalTime));
    // Playlist ids 1, 10, 16, 2, 11 and 17 show the artist. Ids 4, 12 and 19, and every other id,
    // show the album; for example, id 17 shows the artist and id 3 shows the album.
    if ((TrackListUI.playListId == 1) || (TrackListUI.playListId == 10) || (TrackListUI.playListId == 16))
    {
      viewHolder.metadataView.setText(TrackListUI.trackInfo.m_sArtist);
    }
    else if ((TrackListUI.playListId == 2) || (TrackListUI.playListId == 11) || (TrackListUI.playListId == 17))
    {
      viewHolder.metadataView.setText(TrackListUI.trackInfo.m_sArtist);
    }
    else if ((TrackListUI.playListId == 4) || (TrackListUI.playListId == 12) || (TrackListUI.playListId == 19))
    {
      viewHolder.metadataView.setText(TrackListUI.trackInfo.m_sAlbum);
    }
    else {
      viewHolder.metadataView.setText(TrackListUI.trackInfo.m_sAlbum);
    }

    // Info type 7 with an empty default returns the art path as a string.
    String artPath = (String)TrackListUI.commandFramework.Pellatia_Command_GetTrackInfo(((Integer)TrackListUI.sortedIndices.get(paramInt)).intValue(), 7, "");

    // A null path, an empty path, or a failed thumbnail load all set coverArt, so a recycled row
    // never keeps the previous row's art.
    if (artPath == null) {
      viewHolder.artView.setImageBitmap(TrackListUI.coverArt);
    } else if ((artPath != null) && (artPath.length() == 0))
    {
      viewHolder.artView.setImageBitmap(TrackListUI.coverArt);
    }
    else if (!CTrackInfo.loadThumbnail(this.context, artPath, viewHolder.artView)) {
      viewHolder.artView.setImageBitmap(TrackListUI.coverArt);
    }
    return view;
  }
}

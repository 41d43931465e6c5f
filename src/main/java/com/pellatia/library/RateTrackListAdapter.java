/*
 * List adapter for the rating screen. Its row count is RateTrackListUI.trackCount, and row n shows
 * the track whose id is sortedIndices[n]. Each row gets its title, its stored rating and its album
 * art from the command framework. Row views are recycled through a RateTrackViewHolder kept as the
 * view's tag.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class RateTrackListAdapter extends BaseAdapter
{
  private Context context;
  private LayoutInflater inflater;

  public RateTrackListAdapter(Context context)
  {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * sortedIndices must hold at least this many entries, or getView fails on the last rows.
   */
  public final int getCount()
  {
    return RateTrackListUI.trackCount;
  }

  /**
   * The item is just its position; callers map it to a track through sortedIndices.
   */
  public final Object getItem(int paramInt) {
    return Integer.valueOf(paramInt);
  }

  public final long getItemId(int paramInt) {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View view;

    // Views are inflated and wired only when there is nothing to recycle; reused views keep their
    // holder and text colour.
    if (paramView == null) {
      view = this.inflater.inflate(R.layout.rate_track_list, null);

      RateTrackViewHolder viewHolder = new RateTrackViewHolder();
      viewHolder.ratingBar = ((RatingBar)view.findViewById(R.id.ratetracklist_rb_stars));
      viewHolder.titleView = ((TextView)view.findViewById(R.id.ratetracklist_tv_title));
      viewHolder.titleView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
      viewHolder.albumArt = ((ImageView)view.findViewById(R.id.ratetracklist_iv_aa));

      view.setTag(viewHolder);
    } else {
      view = paramView;
    }

    RateTrackViewHolder viewHolder = (RateTrackViewHolder)view.getTag();

    // trackInfo is one shared static object, so the title must be read right after this call,
    // before another row overwrites it.
    RateTrackListUI.commandFramework.Pellatia_Command_GetTrackInfo(((Integer)RateTrackListUI.sortedIndices.get(paramInt)).intValue(), RateTrackListUI.trackInfo);

    viewHolder.titleView.setText(RateTrackListUI.trackInfo.m_sTitle);

    int[] rating = new int[1];
    int nTrackId = ((Integer)RateTrackListUI.sortedIndices.get(paramInt)).intValue();
    int nInfoType = 18;

    // Info type 18 returns the rating in rating[0], and it is shown as whole stars.
    RateTrackListUI.commandFramework.Pellatia_Command_GetTrackInfo(nTrackId, nInfoType, rating);
    viewHolder.ratingBar.setRating(rating[0]);

    // Info type 7 with an empty default returns the art path as a string.
    String artPath = (String)RateTrackListUI.commandFramework.Pellatia_Command_GetTrackInfo(((Integer)RateTrackListUI.sortedIndices.get(paramInt)).intValue(), 7, "");

    // A null path, an empty path, or a failed thumbnail load all set defaultCover, so a recycled
    // row never keeps the previous row's art.
    if (artPath == null) {
      viewHolder.albumArt.setImageBitmap(RateTrackListUI.defaultCover);
    } else if ((artPath != null) && (artPath.length() == 0))
    {
      viewHolder.albumArt.setImageBitmap(RateTrackListUI.defaultCover);
    }
    else if (!CTrackInfo.loadThumbnail(this.context, artPath, viewHolder.albumArt))
    {
      viewHolder.albumArt.setImageBitmap(RateTrackListUI.defaultCover);
    }

    return view;
  }
}

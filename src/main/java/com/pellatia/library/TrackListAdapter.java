/*
 * Feeds the album track list rows from static state on ByAlbumTrackList. The row count is
 * trackCount, and each row's track id is read from visibleTrackIds at the row position, so that
 * list needs at least trackCount entries. getView recycles rows through a TrackViewHolder and
 * loads each track into the shared trackInfo via commandFramework. It then fills title, secondary
 * and primary text, picking the primary field by playListId.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatia.utils.ResourceHelper;

final class TrackListAdapter extends BaseAdapter 
{
	private Context context;
	private LayoutInflater inflater;
	
	public TrackListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public final int getCount()
	{
		return ByAlbumTrackList.trackCount;
	}

	/**
	 * Items and ids are the row position itself; no track data is returned from here.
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
		TrackViewHolder holder;
		
		// A new row inflates the layout, finds its three text views, colors them and stores them
		// as the row's tag; recycled rows reuse that tag without further lookups.
		if (paramView == null)
		{
			paramView = inflater.inflate(ResourceHelper.getInstance(this.context).getDefaultLayoutId(8712), null);
			holder = new TrackViewHolder();
			holder.primaryText = ((TextView)paramView.findViewById(ResourceHelper.getInstance(this.context).findViewId(10943)));
			holder.titleText = ((TextView)paramView.findViewById(ResourceHelper.getInstance(this.context).findViewId(10945)));
			holder.secondaryText = ((TextView)paramView.findViewById(ResourceHelper.getInstance(this.context).findViewId(10944)));
			holder.titleText.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			holder.primaryText.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			holder.secondaryText.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			paramView.setTag(holder);
		  
		}
		else
		{
			holder = (TrackViewHolder) paramView.getTag();
		}
		  
		// trackInfo is shared, so after each call it holds the track of the row drawn last.
		ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackInfo(((Integer) ByAlbumTrackList.visibleTrackIds.get(paramInt)).intValue(), ByAlbumTrackList.trackInfo);
		holder.titleText.setText(ByAlbumTrackList.trackInfo.m_sTitle);
		holder.secondaryText.setText(ByAlbumTrackList.trackInfo.getSecondaryText());
    
		// Playlist ids 1, 10, 16 and 2, 11, 17 show the artist as primary text, and 4, 12, 19 show
		// the genre. For any other id the primary text is not set, so a recycled row keeps its
		// previous value.
		if ((ByAlbumTrackList.playListId == 1) || (ByAlbumTrackList.playListId == 10) || (ByAlbumTrackList.playListId == 16))
		{
			holder.primaryText.setText(ByAlbumTrackList.trackInfo.m_sArtist);
		}
		else if ((ByAlbumTrackList.playListId == 2) || (ByAlbumTrackList.playListId == 11) || (ByAlbumTrackList.playListId == 17))
		{
			holder.primaryText.setText(ByAlbumTrackList.trackInfo.m_sArtist);

		}
		else if ((ByAlbumTrackList.playListId == 4) || (ByAlbumTrackList.playListId == 12) || (ByAlbumTrackList.playListId == 19))
		{
			holder.primaryText.setText(ByAlbumTrackList.trackInfo.m_sGenre);
		}
		else
		{
			holder.secondaryText.setText(ByAlbumTrackList.trackInfo.getSecondaryText());
		}
    
		ByAlbumTrackList.commandFramework.Pellatia_Command_GetTrackInfo(((Integer) ByAlbumTrackList.visibleTrackIds.get(paramInt)).intValue(), 7, ""); 
		  
		return paramView;
	}
}

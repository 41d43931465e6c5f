/*
 * Binds the favorite-track rows to static data on FavoriteTrackListUI, which
 * FavoriteTrackListInitTask fills: the row count comes from trackCount and each row's track id
 * from trackIds. For each row, getView loads the track's details into the shared trackInfo object
 * and copies the title, formatted time and album into the row. It then tries the track's thumbnail
 * and falls back to coverBitmap. Rows are recycled through a TrackViewHolder2 stored as the view
 * tag.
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

final class FavoriteTrackListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	
	public FavoriteTrackListAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public final int getCount()
	{
		// This count must not exceed trackIds.size(), or getItem and getView will index past the
		// end of the list.
		return FavoriteTrackListUI.trackCount;
	}

	@Override
	public final Object getItem(int position)
	{
		return FavoriteTrackListUI.trackIds.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TrackViewHolder2 holder;
		View view;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.track_list, null);
			holder = new TrackViewHolder2();
			holder.metadataView = (TextView) view.findViewById(R.id.iMetadata);
			holder.titleView = (TextView) view.findViewById(R.id.iTitle);
			holder.imageView = (ImageView) view.findViewById(R.id.iImage);
			holder.timeView = (TextView) view.findViewById(R.id.iTime);
			// The text colour is set only when a row is first inflated, and recycled rows keep it.
			holder.metadataView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			holder.titleView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			holder.timeView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
			view.setTag(holder);		
		}
		else
		{
			view = convertView;
			holder = (TrackViewHolder2) view.getTag();
		}
		
		// trackInfo is a single shared object that every call overwrites, so its fields are read
		// right after this fetch. An id of -1, which a failed list fetch stores, is passed through
		// unchanged.
		FavoriteTrackListUI.commandFramework.Pellatia_Command_GetTrackInfo((Integer) FavoriteTrackListUI.trackIds.get(position),
				FavoriteTrackListUI.trackInfo);
				
		holder.titleView.setText(FavoriteTrackListUI.trackInfo.m_sTitle);
		holder.timeView.setText(CTrackInfo.formatTime(FavoriteTrackListUI.trackInfo.m_iTotalTime));
		holder.metadataView.setText(FavoriteTrackListUI.trackInfo.m_sAlbum);
		
		// The string fetched with code 7 is passed to loadThumbnail. A null string, an empty
		// string or a false result from loadThumbnail all show coverBitmap instead.
		String thumbIdStr = FavoriteTrackListUI.commandFramework.Pellatia_Command_GetTrackInfo((Integer) FavoriteTrackListUI.trackIds.get(position),7,"");
		
		if (thumbIdStr == null)
		{
			holder.imageView.setImageBitmap(FavoriteTrackListUI.coverBitmap);
		} 
		else if (thumbIdStr.length() == 0)
		{
			holder.imageView.setImageBitmap(FavoriteTrackListUI.coverBitmap);
		}
		else
		{			
			if (CTrackInfo.loadThumbnail(this.context, thumbIdStr, holder.imageView) == false)
			{
				holder.imageView.setImageBitmap(FavoriteTrackListUI.coverBitmap);
			}
		}
				
		return view;
	}
}

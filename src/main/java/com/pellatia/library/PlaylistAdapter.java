/*
 * Lists every playlist FavoriteUI shows; the count is favoriteNames plus systemListNames. Each
 * row's name and type come from FavoriteUI.getPlayListName and getPlayListType for that index. A
 * row shows the name, a track count with one of two labels, and either coverBitmap or a fallback
 * drawable, while its time field stays hidden. Rows are recycled through a PlaylistViewHolder set
 * as the view tag.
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
import com.pellatia.utils.ResourceHelper;

final class PlaylistAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	
	public PlaylistAdapter(Context ccontext)
	{
		this.inflater = LayoutInflater.from(ccontext);
		this.context = ccontext;
	}
	
	@Override
	public final int getCount()
	{
		return FavoriteUI.favoriteNames.size() + FavoriteUI.systemListNames.size();
	}

	@Override
	public final Object getItem(int index)
	{
		// Items hold nothing beyond their index, and getView looks everything up from FavoriteUI
		// by that index.
		return index;
	}

	@Override
	public final long getItemId(int index)
	{
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent)
	{
		PlaylistViewHolder holder;
		View rowView;

		if (convertView == null)
		{
			rowView = inflater.inflate(R.layout.track_list, null);
			holder = new PlaylistViewHolder();
			// titleView briefly points at the time field only to hide it, then is
			// bound to the title.
			holder.titleView = (TextView) rowView.findViewById(R.id.iTime);
			holder.titleView.setVisibility(View.GONE);
			holder.titleView = (TextView) rowView.findViewById(R.id.iTitle);
			holder.metadataView = (TextView) rowView.findViewById(R.id.iMetadata);
			holder.titleView.setTextColor(ResourceHelper.getInstance(context).getColor(4516));
			holder.metadataView.setTextColor(ResourceHelper.getInstance(context).getColor(4516));
			holder.imageView = (ImageView) rowView.findViewById(R.id.iImage);
			rowView.setTag(holder);
		}
		else
		{
			rowView = convertView;
			holder = (PlaylistViewHolder) rowView.getTag();
		}
		
		String playListName = FavoriteUI.getPlayListName(index);
		int playListType = FavoriteUI.getPlayListType(index);
		
		// The count is fetched from the framework on every bind rather than cached in the holder.
		int trackCount = FavoriteUI.commandFramework.Pellatia_Command_GetTrackCount(playListType, playListName);
		// Counts 0 and 1 take string 13454 and every other count takes 13455. For example, 1 gives
		// "1 " plus the first string, and 5 gives "5 " plus the second.
		if (trackCount == 0 || trackCount == 1)
		{
			holder.titleView.setText(playListName);
			holder.metadataView.setText(trackCount + " " +ResourceHelper.getString(13454));
		}
		else
		{
			holder.titleView.setText(playListName);
			holder.metadataView.setText(trackCount + " " +ResourceHelper.getString(13455));
		}
		
		if (FavoriteUI.coverBitmap != null)
		{
			holder.imageView.setImageBitmap(FavoriteUI.coverBitmap);
		}
		else
		{
			holder.imageView.setImageDrawable(ResourceHelper.getInstance(context).getDrawable(2345));
		}
		
		return rowView;
	}
}

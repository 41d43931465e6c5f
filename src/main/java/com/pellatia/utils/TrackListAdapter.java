/*
 * Supplies the search result rows to a list, reading the row count, record ids and type bits from
 * searchMusic's static arrays. For each row it loads the record into the shared
 * searchMusic.trackInfo and shows the title. It then picks a detail line of artist, album, genre
 * or title from the record's type nibbles. Rows alternate two translucent backgrounds by index.
 */
package com.pellatia.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class TrackListAdapter extends BaseAdapter {
	/**
	 * Holds the current row's kind code between the nibble tests and the choice of detail text.
	 */
	private static int itemType;
	private LayoutInflater inflater;
	private Context context;

	public TrackListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return searchMusic.recordCount;
	}

	@Override
	public final Object getItem(int index) {
		// Items are just their positions; the row data lives in searchMusic's arrays.
		return index;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		TrackViewHolder viewHolder;
		View viewObj = convertView;
		// New rows inflate the layout and cache both text views in a TrackViewHolder tag; recycled
		// rows reuse that tag and skip findViewById.
		if (viewObj == null) {
			viewObj = inflater.inflate(ResourceHelper.getInstance(this.context).getDefaultLayoutId(8709), null);
			viewHolder = new TrackViewHolder();
			viewHolder.detailView = (TextView) viewObj.findViewById(ResourceHelper.getInstance(this.context).findViewId(10765));
			viewHolder.titleView = (TextView) viewObj.findViewById(ResourceHelper.getInstance(this.context).findViewId(10766));
			viewObj.setTag(viewHolder);
		} else {
			viewHolder = (TrackViewHolder) viewObj.getTag();
		}
		// Fills the shared trackInfo, so its fields hold this row's data only until the next row
		// is drawn.
		searchMusic.framework.Pellatia_Command_GetTrackInfo(
				searchMusic.recordIds[index], searchMusic.trackInfo);
		// Each test needs all four bits of its nibble set, and the first match wins in the order
		// family, genus, type, subtype. For example, 0x00F0 gives 2 (album), and 0x0FF0 also gives
		// 2 because genus is tested before type.
		boolean isFamily = (searchMusic.recordTypes[index] & 0xF) == 0xF;
		boolean isGenus = (searchMusic.recordTypes[index] & 0xF0) == 0xF0;
		boolean isType = (searchMusic.recordTypes[index] & 0xF00) == 0xF00;
		boolean isSubtype = (searchMusic.recordTypes[index] & 0xF000) == 0xF000;
		
		if(isFamily){
			itemType = 0;
		} 
		else if(isGenus){
			itemType = 2;
		} 
		else if(isType){
			itemType = 1;
		} 
		else if(isSubtype){
			itemType = 4;
		} else {
			itemType = -1;
		}
		viewHolder.titleView.setText(searchMusic.trackInfo.m_sTitle);
		// Even rows get 0x30000000 and odd rows get 0x30808080; both share alpha 0x30 over the
		// list behind.
		if (index % 2 == 0) {
			viewObj.setBackgroundColor(0x30000000);
		} else {
			viewObj.setBackgroundColor(0x30808080);
		}
		// itemType is static and shared by every adapter, but it is recomputed for each row before
		// this check. When itemType is -1, the detail text is cleared, so a recycled row drops its
		// old text.
		if (itemType == 1 || itemType == 10 || itemType == 16) {
			viewHolder.detailView.setText(searchMusic.trackInfo.m_sArtist);
			viewHolder.detailView.setHighlightColor(Color.WHITE);
			viewHolder.detailView.setSelected(true);
		} else if (itemType == 2 || itemType == 11 || itemType == 17) {
			viewHolder.detailView.setText(searchMusic.trackInfo.getAlbum());
			viewHolder.detailView.setHighlightColor(Color.WHITE);
			viewHolder.detailView.setSelected(true);
		} else if (itemType == 4 || itemType == 12 || itemType == 19) {
			viewHolder.detailView.setText(searchMusic.trackInfo.m_sGenre);
			viewHolder.detailView.setHighlightColor(Color.WHITE);
			viewHolder.detailView.setSelected(true);
		} else if (itemType == 0) {
			viewHolder.detailView.setText(searchMusic.trackInfo.m_sTitle);
			viewHolder.detailView.setHighlightColor(Color.WHITE);
			viewHolder.detailView.setSelected(true);
		} else {
			viewHolder.detailView.setText("");
		}
		searchMusic.framework
				.Pellatia_Command_GetTrackInfo(
						searchMusic.recordIds[index],
						7,
						"");
		return viewObj;
	}
}

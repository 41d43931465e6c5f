/*
 * Caches a track row's four views for FavoriteTrackListAdapter's recycled rows.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackViewHolder2 
{	
	ImageView imageView;
	TextView metadataView;
	TextView timeView;
	TextView titleView;
}

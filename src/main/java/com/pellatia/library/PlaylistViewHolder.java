/*
 * Caches one playlist row's image, metadata and title views for PlaylistAdapter's recycled rows.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaylistViewHolder
{	
	ImageView imageView;;
	TextView metadataView;
	TextView titleView;
}

/*
 * Caches one track row's child views and the track id it shows; the adapter stores it as the row's
 * tag for reuse.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackViewHolder4 {
	
	int trackId;
	TextView titleView;
	TextView metadataView;
	TextView timeView;
	ImageView imageView;
}

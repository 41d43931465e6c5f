/*
 * Caches a row's title, metadata and image views so recycled rows skip the view lookups.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackViewHolder3 {
	TextView title;
	TextView metadata;
	ImageView image;
}

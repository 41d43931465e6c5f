/*
 * Caches a grid row's title and image views, stored as the row's tag.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackViewHolder5
{
	TextView titleView;
	ImageView imageView;
}

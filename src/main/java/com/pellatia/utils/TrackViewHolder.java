/*
 * Caches a row's two text views so recycled rows skip view lookups.
 */
package com.pellatia.utils;

import android.widget.TextView;

final class TrackViewHolder {
	TextView detailView;
	TextView titleView;
}

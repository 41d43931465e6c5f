/*
 * Caches a track row's three text views so recycled rows skip repeated view lookups.
 */
package com.pellatia.library;

import android.widget.TextView;

final class TrackViewHolder
{
	TextView primaryText;
	TextView titleText;
	TextView secondaryText;
}

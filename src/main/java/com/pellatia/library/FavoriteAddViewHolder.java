/*
 * Caches a row's three views, kept as the row view's tag.
 */
package com.pellatia.library;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FavoriteAddViewHolder
{
	CheckBox checkBox;
	ImageView imageView;
	TextView titleView;
}

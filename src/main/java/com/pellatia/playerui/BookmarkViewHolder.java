/*
 * Caches one bookmark row's child views, filled in by BookmarkAdapter when the row is inflated.
 */
package com.pellatia.playerui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder {
	CheckBox		checkBox;
	TextView		title;
	ImageView		image;
}

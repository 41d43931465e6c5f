/*
 * One row of an item list: the title it shows and the id reported when it is chosen.
 */
package com.pellatia.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ListItem {
	public final CharSequence title;
	public final Drawable icon;
	public final int id;

	public ListItem(
	Resources res, final CharSequence title, final int iconResource,
	final int id) {
		this.title = title;
		// icon is null whatever iconResource holds, so rows draw without a left drawable.
		this.icon = null;
		this.id = id;
	}
}

/*
 * Supplies the rows of ItemListDialog's list, keeping items in the order they were added and
 * drawing each one as a padded, vertically centred TextView. New views are built and styled once,
 * and recycled views are reused, but every call sets each row's text, tag, colours and icon again.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ListItemAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * A row's position is its index in this list.
	 */
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	private ItemListDialog owner;
	
	public ListItemAdapter(ItemListDialog parent, Context context) {
		this.owner = parent;
		this.context = context;
	}
	
	public void addItem(final ListItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The item's own id is returned rather than its position.
		return ((ListItem) getItem(position)).id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView textView = null;
		ListItem selectedItem = (ListItem) getItem(position);
		// Taken from the owning dialog's activity and used for the dip-to-pixel conversions below.
		Resources resources = owner.activity.getResources();
		
		// Layout, padding and text appearance are set only on new views, because recycled views
		// keep them.
		if (view == null) {
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// 5 dip on each side converted to pixels and truncated; for example, density 2.0 gives
			// 10 px.
			textView.setPadding(
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics()),
					0,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics()),
					0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			Resources.Theme theme = context.getTheme();
			TypedValue value = new TypedValue();
			if(theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, value, true))
				textView.setTextAppearance(context, value.resourceId);
			textView.setMinHeight(32);
			textView.setCompoundDrawablePadding(
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.getDisplayMetrics()));
	  	view = textView;
	  } else {
	  	textView = (TextView) view;
		}
		// Text, colours and icon are set on every call, so a recycled view never shows an earlier
		// row's content.
		textView.setTag(selectedItem);
		textView.setText(selectedItem.title);
		textView.setBackgroundColor(ResourceHelper.getInstance(owner.activity).getColor(4496));
		textView.setTextColor(ResourceHelper.getInstance(context).getColor(4498));
		textView.setCompoundDrawablesWithIntrinsicBounds(selectedItem.icon, null, null, null);
		return textView;
	}
}

/*
 * Array adapter for the list popup that colours alternate rows with two semi-transparent shades
 * and sets every row's text colour from a resource colour.
 */
package com.pellatia.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellatia.emp.R;

public final class ColoredListAdapter extends ArrayAdapter<String>
{
  private int[] rowColors = new int[2];
  private ListPopup popup;

  public ColoredListAdapter(ListPopup ppopup, Context context, final String[] items)
  {
    super(context, R.layout.custom_listitem, items);
    rowColors[0] = 0x30000000; // Semi-transparent black
    rowColors[1] = 0x30808080; // Semi-transparent grey
    popup = ppopup;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The base adapter inflates or reuses custom_listitem, and the cast below needs that layout's
    // root to be a TextView.
    View view = super.getView(position, convertView, parent);
    // Row 0 gets black, row 1 grey, row 2 black again, and so on.
    int whichRow = position % rowColors.length;
    view.setBackgroundColor(rowColors[whichRow]);
    ((TextView)view).setTextColor(ResourceHelper.getInstance(popup.context).getColor(4523));
    return view;
  }
}

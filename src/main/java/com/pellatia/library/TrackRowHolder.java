/*
 * Holds one row's text, image and checkbox views together with that row's position.
 */
package com.pellatia.library;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class TrackRowHolder
{
  TextView textView;
  ImageView imageView;
  CheckBox checkBox;
  int position;
}

/*
 * Holds the art, metadata, title and time views of one track row.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.TextView;

final class TrackListViewHolder
{
  ImageView artView;
  TextView metadataView;
  TextView titleView;
  TextView timeView;
}

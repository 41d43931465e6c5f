/*
 * Holds the art, rating bar and title views of one row, stored as the row's tag.
 */
package com.pellatia.library;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class RateTrackViewHolder
{
  ImageView albumArt;
  RatingBar ratingBar;
  TextView titleView;
}

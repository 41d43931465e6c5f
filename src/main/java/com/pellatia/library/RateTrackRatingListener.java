/*
 * Listens for rating bar changes but ignores them; its callback body is empty.
 */
package com.pellatia.library;

import android.widget.RatingBar;

final class RateTrackRatingListener
  implements RatingBar.OnRatingBarChangeListener
{
  public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat, boolean paramBoolean)
  {
  }
}

/*
 * Clear button for the rating screen. It sets the rating to zero and finishes with result 1007.
 */
package com.pellatia.library;

import android.view.View;

final class RateTrackClearListener
  implements View.OnClickListener
{
  private RateTrackUI activity;

  RateTrackClearListener(RateTrackUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View paramView)
  {
    // The rating is written only if it was not already zero, so clearing an unrated track sends
    // nothing.
    if (this.activity.ratingBar.getRating() != 0.0F) {
      this.activity.ratingBar.setRating(0.0F);
      RateTrackUI.commandFramework.calcRt(RateTrackUI.trackId, 0);
    }
    this.activity.setResult(1007);
    this.activity.finish();
  }
}

/*
 * Confirm button for the rating screen. It saves the bar's rating when it differs from the stored
 * one, shows a toast naming it, and finishes with result 1007.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;

final class RateTrackConfirmListener
  implements View.OnClickListener
{
  private RateTrackUI activity;

  RateTrackConfirmListener(RateTrackUI activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
	int trackid = RateTrackUI.trackId;
    int metadata = 18;
    int[] origRating = new int[1];
    origRating[0] = 0;
    // Info type 18 fills origRating[0] with the stored rating, the same value the list adapter
    // shows in its rating bar.
    RateTrackUI.commandFramework.Pellatia_Command_GetTrackInfo(trackid, metadata, origRating);

    // The cast truncates, so a bar value of 3.5 is saved as 3.
    int newRating = (int)this.activity.ratingBar.getRating();

    // An unchanged rating is not written again.
    if (origRating[0] != newRating)
    {
      RateTrackUI.commandFramework.calcRt(RateTrackUI.trackId, newRating);
    }

    String newRatingStr = null;

    // Ratings 1 to 5 each pick their own string; 0 and any other value use string 13409.
    switch (newRating)
    {
    case 1:
      newRatingStr = ResourceHelper.getString(13406);
      break;
    case 2:
      newRatingStr = ResourceHelper.getString(13401);
      break;
    case 3:
      newRatingStr = ResourceHelper.getString(13405);
      break;
    case 4:
      newRatingStr = ResourceHelper.getString(13400);
      break;
    case 5:
      newRatingStr = ResourceHelper.getString(13404);
      break;
    default:
      newRatingStr = ResourceHelper.getString(13409);
    }

    String rated = String.format(ResourceHelper.getString(13187), new Object[] { newRatingStr });
    Toast.makeText(this.activity, rated, Toast.LENGTH_SHORT).show();
    this.activity.setResult(1007);
    this.activity.finish();
  }
}

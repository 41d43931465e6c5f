package com.pellatia.utils;

import android.app.Activity;
import android.view.View;

/**
 * A click listener that hands its activity to AppUtils.pressBack when clicked.
 */
final class ActivityClickListener implements View.OnClickListener {
  /**
   * Every click hands this same activity, fixed at construction, to AppUtils.pressBack.
   */
  private Activity activity;

  ActivityClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
	public final void onClick(View v) {
    AppUtils.pressBack(activity);
  }
}

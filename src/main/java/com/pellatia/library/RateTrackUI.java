package com.pellatia.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;

/**
 * Rates one track (extra "lptTrackId") with one to five stars. The rate button stores the stars
 * and the clear button removes the rating; both return 1007 to the caller (AppUtils.openRateTrack,
 * request 9988).
 */
public class RateTrackUI extends Activity
{
	static CCommandFramework commandFramework;
	static int trackId;
	RatingBar ratingBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ResourceHelper.getInstance(this);
		commandFramework = AudioService.obtainFramework(this);
		trackId = getIntent().getIntExtra("lptTrackId", -1);
		setContentView(R.layout.rate_track_main);

		// The stars start at the stored rating (track info 18).
		int[] rating = new int[1];
		commandFramework.Pellatia_Command_GetTrackInfo(trackId, 18, rating);
		((TextView) findViewById(R.id.ratetrack_tv_title)).setText(
				commandFramework.Pellatia_Command_GetTrackInfo(trackId, 3, ""));
		ratingBar = (RatingBar) findViewById(R.id.ratetrack_rb_stars);
		ratingBar.setRating(rating[0]);
		ratingBar.setOnRatingBarChangeListener(new RateTrackRatingListener());
		((Button) findViewById(R.id.ratetrack_b_rate)).setOnClickListener(
				new RateTrackConfirmListener(this));
		((Button) findViewById(R.id.ratetrack_b_reset)).setOnClickListener(
				new RateTrackClearListener(this));
	}
}

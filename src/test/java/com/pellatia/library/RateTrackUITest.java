/*
 * Rates a track and checks the rating in two places. RateTrackUI gives Beta four stars and returns
 * 1007, after which the engine's track info holds 4. RateTrackListUI, opened on list 3, then puts
 * Beta first with those stars. The ratings list fills after the screen is set up, so the test
 * waits for its rows.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.pellatia.emp.R;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ratings: stars given in RateTrackUI are stored, and the ratings list shows the track first with
 * its stars.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTrackUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void ratesATrackAndListsItByRating() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int beta = UtilsTestKit.trackId(framework, "Beta");
		RateTrackUI rate = Robolectric.buildActivity(RateTrackUI.class, new Intent().putExtra("lptTrackId", beta))
				.setup().get();
		((RatingBar) rate.findViewById(R.id.ratetrack_rb_stars)).setRating(4);
		rate.findViewById(R.id.ratetrack_b_rate).performClick();
		assertEquals(1007, shadowOf(rate).getResultCode());
		int[] stars = new int[1];
		// stars is a one-slot out-parameter that the engine fills with the track's stored rating.
		framework.Pellatia_Command_GetTrackInfo(beta, 18, stars);
		assertEquals(4, stars[0]);

		Intent intent = new Intent().putExtra("PlayListId", 3).putExtra("PlayListName", ResourceHelper.getString(13300));
		RateTrackListUI ui = Robolectric.buildActivity(RateTrackListUI.class, intent).setup().get();
		ListView list = ui.getListView();
		UtilsTestKit.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Rows keep their views in a RateTrackViewHolder tag; Beta is the only rated track in this
		// fresh library, so it leads.
		RateTrackViewHolder top = (RateTrackViewHolder) LibraryTestKit.row(list, 0).getTag();
		assertEquals("Beta", top.titleView.getText().toString());
		assertEquals(4, (int) top.ratingBar.getRating());
	}
}

/*
 * Registers one browser activity for the store's web address and turns on activity checking, so
 * only an intent that something resolves can start. openMarketApp must then end up opening that
 * web page.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Store links open the store app's page, or the store's web page when no store app is there.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest
{
	@Test
	public void withoutAStoreAppTheWebPageOpens()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The expected page is the store's web address for the package id passed below, with the
		// id in its query.
		String page = "https://play.google.com/store/apps/details?id=com.pellatia.empUnlocker";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addCategory(Intent.CATEGORY_BROWSABLE), browser);
		// With checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, as on a device without the store app.
		shadowOf(activity.getApplication()).checkActivities(true);

		AppUtils.openMarketApp(activity, "com.pellatia.empUnlocker");
		// The intent that was actually started must carry the web page as its data.
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}

/*
 * Calls ActionItem.applyPreferences repeatedly on a plain activity, relying on the default shared
 * preferences to carry the opening count between calls. It watches ShadowAlertDialog for the rate
 * prompt. ResourceHelper is reset and bound to the activity first, so the prompt's title resolves.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The "rate this app" prompt that the screens run as they open: every twentieth opening, until
 * the user declines (or rates).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionItemTest
{
	@Test
	public void ratePromptComesEveryTwentiethOpeningUntilDeclined()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceHelper.reset();
		ResourceHelper.getInstance(activity);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		for (int i = 0; i < 19; i++)
		{
			ActionItem.applyPreferences(prefs, activity);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ActionItem.applyPreferences(prefs, activity);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ResourceHelper.getString(13403), shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The reset clears the recorded dialog. Forty more calls then cover two further twentieth
		// openings, so a null result shows that declining stopped the prompt.
		ShadowAlertDialog.reset();
		for (int i = 0; i < 40; i++)
		{
			ActionItem.applyPreferences(prefs, activity);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Share: the popup offers the installed mail app, and the message goes to it with the subject, the
 * text, the SMS body and the file in their places.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest
{
	@Test
	public void messageGoesToTheChosenAppWithEachPartInItsPlace()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceHelper.reset();
		ResourceHelper.getInstance(activity);
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.GmailCompose";
		// This resolve info is what makes the mail app appear in the popup built by sendMessage.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), mail);

		AppUtils.sendMessage(activity, "The subject", "The <b>text</b>", "/sdcard/Music/a.mp3", "The body", "audio/*");
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13146));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent travels inside the chooser under EXTRA_INTENT and is addressed to the
		// chosen package.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", send.getPackage());
		assertEquals("The subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is given as HTML and arrives styled, so its plain string no longer has the
		// tags.
		assertEquals("The text", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals("The body", send.getStringExtra("sms_body"));
		// The file path is sent as a file Uri in EXTRA_STREAM.
		assertEquals(Uri.fromFile(new File("/sdcard/Music/a.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}

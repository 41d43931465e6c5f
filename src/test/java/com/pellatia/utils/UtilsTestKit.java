package com.pellatia.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellatia.TestMusic;
import com.pellatia.library.AudioService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for the search, lyrics, album-art and share tests: a scanned music library, track
 * ids by title, clicks on popup items, and waiting for background tasks.
 */
public final class UtilsTestKit
{
	private UtilsTestKit()
	{
	}

	/** Puts TestMusic's folder in external storage and has the engine scan it into a new library. */
	public static CCommandFramework scanLibrary(Context context) throws Exception
	{
		ResourceHelper.reset();
		ResourceHelper.getInstance(context);
		File music = TestMusic.makeFolder(Environment.getExternalStorageDirectory(), "Music");
		CCommandFramework framework = AudioService.obtainFramework(context);
		// a database folder of this test's own: the engine starts a new library
		framework.Pellatia_Command_SetDatabasePath(context.getFilesDir().getAbsolutePath());
		framework.Pellatia_Command_SetMediaPath(music.getParent());
		framework.Pellatia_Command_ScanDrive();
		return framework;
	}

	/** The engine's id of the track with this title. */
	public static int trackId(CCommandFramework framework, String title)
	{
		int[] ids = new int[100];
		int[] types = new int[100];
		int count = framework.Pellatia_Command_MusicSearch(title, ids, types, 1, 100);
		CTrackInfo info = new CTrackInfo();
		for (int i = 0; i < count; i++)
		{
			framework.Pellatia_Command_GetTrackInfo(ids[i], info);
			if (title.equals(info.m_sTitle))
			{
				return ids[i];
			}
		}
		throw new AssertionError("no track " + title);
	}

	/** Clicks the item with this text in the popup shown last. */
	public static void clickPopupItem(String text)
	{
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View item = find(content, text);
		assertTrue("no popup item " + text, item != null && item.performClick());
	}

	/** The TextView under view that shows text, or null. */
	public static View find(View view, String text)
	{
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		waitFor(10000, condition);
	}

	/** Runs the main looper until the condition holds, for up to millis ms. */
	public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}

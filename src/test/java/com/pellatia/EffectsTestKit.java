package com.pellatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.pellatia.menu.EffectMenuListener;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper for the effects tests: a screen to host the effects menu, the screens that the menu
 * opens, and clicks on popup rows.
 */
public final class EffectsTestKit
{
	private EffectsTestKit()
	{
	}

	/** A plain visible activity, as the player is for the effects menu; tasks run inline. */
	public static Activity host()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ResourceHelper.reset();
		ResourceHelper.getInstance(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the screen that the host asked for with startActivityForResult. */
	public static <T extends Activity> T opened(Activity host, Class<T> type)
	{
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		if (!type.getName().equals(intent.getComponent().getClassName()))
		{
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the effects popup of menu on host, as the player's effects button does, and clicks the row titled title. */
	public static void pickEffect(Activity host, EffectMenuListener menu, String title)
	{
		View button = new View(host);
		host.setContentView(button);
		menu.resetMenuState();
		menu.onClick(button);
		clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), title);
	}

	/** Clicks the row of the popup whose title is text. */
	public static void clickRow(PopupWindow popup, String text)
	{
		View row = UtilsTestKit.find(popup.getContentView(), text);
		if (row == null || !row.performClick())
		{
			throw new AssertionError("no row " + text);
		}
	}
}

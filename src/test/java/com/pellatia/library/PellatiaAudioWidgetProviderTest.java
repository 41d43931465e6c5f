/*
 * Tests the two home-screen widget providers with Robolectric's widget manager. The small widget
 * is drawn from the last-played preferences, and when the service is not running its play button
 * starts AudioService with ValidStart set. The large widget, with the service started, sends
 * actionNext as a broadcast and keeps working after the update that follows.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pellatia.emp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * The home-screen widgets show the last played track and start the service when a button is
 * pressed while it is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PellatiaAudioWidgetProviderTest
{
	@Test
	public void widgetShowsTheLastTrackAndItsPlayButtonStartsTheService()
	{
		AudioServiceTest.freshProcess();
		AudioServiceTest.prefs().edit().putBoolean("LastPlayedTrackInfoPresent", true)
				.putString("lptTitle", "Alpha").putString("PlayListName", "All Tracks").commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AudioServiceTest.app()));
		// createWidget binds a widget of the provider with that layout, and getViewFor gives the
		// views the provider last sent, here showing the stored title.
		View view = widgets.getViewFor(widgets.createWidget(PellatiaAudioWidgetProvider.class, R.layout.widget_main));
		assertEquals("Alpha", ((TextView) view.findViewById(R.id.widget_title)).getText().toString());

		view.findViewById(R.id.widget_play).performClick();
		Intent started = shadowOf(AudioServiceTest.app()).getNextStartedService();
		assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("ValidStart", false));
	}

	@Test
	public void largeWidgetsNextButtonSendsNextToTheRunningService() throws Exception
	{
		ServiceController<AudioService> service = AudioServiceTest.startService(1);
		AudioServiceTest.prefs().edit().putBoolean("LastPlayedTrackInfoPresent", true).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AudioServiceTest.app()));
		// As on a home screen, each update draws the widget anew from the views it is sent.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int widget = widgets.createWidget(PellatiaAudioWidgetProviderLarge.class, R.layout.widget_large_main);
		widgets.getViewFor(widget).findViewById(R.id.next).performClick();
		// Lets the work posted by the click run before the broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(AudioServiceTest.app()).getBroadcastIntents();
		assertEquals(AudioService.actionNext, sent.get(sent.size() - 1).getAction());
		// The widget that the press redrew keeps its buttons.
		assertTrue(widgets.getViewFor(widget).findViewById(R.id.next).performClick());
		service.destroy();
	}
}

/*
 * Sends the same next-track key twice. The first time, AudioService has been created and started,
 * and the receiver must turn the key into the service's next action as a broadcast. The second
 * time comes after the service is destroyed, and the receiver must instead request a service
 * start.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.pellatia.library.AudioService;
import com.pellatia.library.AudioServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * Media keys become the service's commands, and start the service when it is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlReceiverTest
{
	/**
	 * Builds the intent a media button delivers: ACTION_MEDIA_BUTTON with a key-down KeyEvent in
	 * EXTRA_KEY_EVENT. Only the key code changes between calls.
	 */
	private static Intent key(int keyCode)
	{
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void nextKeySendsTheNextCommandOrStartsTheService()
	{
		Application app = RuntimeEnvironment.getApplication();
		AudioServiceTest.freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creating the service and sending it startCommand (flags 0, start id 1) with ValidStart
		// true puts it in the running state the first key needs.
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class,
				new Intent().putExtra("ValidStart", true)).create().startCommand(0, 1);
		new RemoteControlReceiver().onReceive(app, key(KeyEvent.KEYCODE_MEDIA_NEXT));
		// Idling the main looper runs the work posted by the receiver, so its broadcast is
		// recorded before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked, because the list also holds the intents sent
		// before the key.
		assertEquals(AudioService.actionNext, sent.get(sent.size() - 1).getAction());

		// Once the service is destroyed, the same key must yield a start request whose ValidStart
		// extra is true, not a broadcast.
		service.destroy();
		new RemoteControlReceiver().onReceive(app, key(KeyEvent.KEYCODE_MEDIA_NEXT));
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("ValidStart", false));
	}
}

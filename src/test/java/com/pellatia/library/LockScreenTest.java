/*
 * Covers the lock screen from both the service side and the screen side through AudioServiceTest's
 * helpers. The first test starts the service, toggles playback and puts the keyguard in restricted
 * input mode, so that a screen-on broadcast makes the service start LockScreen until the
 * unregister action switches this off. The second fills the last-played preferences that the
 * screen reads, presses its play button and waits for the elapsed time that the running service
 * sends.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pellatia.emp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The lock screen: opened on screen-on while music plays behind the keyguard, switched off by its
 * preference, showing the track and sending play/pause to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest
{
	@Test
	public void screenOnWhilePlayingOpensTheLockScreenUntilSwitchedOff() throws Exception
	{
		ServiceController<AudioService> service = AudioServiceTest.startService(1);
		AudioServiceTest.send(AudioServiceTest.toggle());
		// Restricted input mode makes the shadow keyguard report itself as shown, which is the
		// case where screen-on is meant to bring up the lock screen.
		shadowOf((KeyguardManager) AudioServiceTest.app().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

		AudioServiceTest.send(new Intent(Intent.ACTION_SCREEN_ON));
		Intent started = shadowOf(AudioServiceTest.app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());

		AudioServiceTest.send(new Intent(AudioService.actionLockScreenUnregister));
		AudioServiceTest.send(new Intent(Intent.ACTION_SCREEN_ON));
		// getNextStartedActivity consumes what it returns, so after the earlier check a null here
		// means this second screen-on started nothing.
		assertNull(shadowOf(AudioServiceTest.app()).getNextStartedActivity());
		service.destroy();
	}

	@Test
	public void lockScreenShowsTheTrackPlaysAndShowsTheTime() throws Exception
	{
		ServiceController<AudioService> service = AudioServiceTest.startService(1);
		AudioServiceTest.prefs().edit().putBoolean("LastPlayedTrackInfoPresent", true)
				.putString("lptTitle", "Alpha").putString("PlayListName", "All Tracks").commit();
		ActivityController<LockScreen> screen = Robolectric.buildActivity(LockScreen.class).setup();
		assertEquals("Alpha", ((TextView) screen.get().findViewById(R.id.widget_title)).getText().toString());

		screen.get().findViewById(R.id.widget_play).performClick();
		// Runs the work the click posted on the main looper before the sent broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(AudioServiceTest.app()).getBroadcastIntents();
		assertEquals(AudioService.actionTogglePlayPause, sent.get(sent.size() - 1).getAction());
		// The playing engine's elapsed time reaches the lock screen through the service.
		TextView elapsed = (TextView) screen.get().findViewById(R.id.puip_tv_timeElapsed);
		AudioServiceTest.waitFor(() -> elapsed.getText().length() > 0);
		// Both the screen and the service are torn down so no update loop outlives the test.
		screen.pause().stop().destroy();
		service.destroy();
	}
}

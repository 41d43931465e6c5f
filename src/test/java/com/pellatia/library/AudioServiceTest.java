package com.pellatia.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.pellatia.EngineProbe;
import com.pellatia.TestMusic;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.RepeatModeController;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.ShuffleModeController;
import com.pellatia.utils.UtilsTestKit;
import com.pellatia.playerui.PlayerUI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The background service on the engine stand-in: start and library scan, commands by broadcast,
 * engine events, notification, sleep timer, phone calls and shutdown. Each test starts the service
 * the way the player does once its licence check has passed (the check itself stays shut).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest
{
	private ServiceController<AudioService> controller;

	/** Engine playback states reported by EngineProbe.playback()[0]. */
	static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * Clears what other tests may have left in the service's statics, as a new process has it:
	 * not running, no engine link, no screens registered for callbacks.
	 */
	public static void freshProcess()
	{
		AudioService.running = false;
		AudioService.commandFramework = null;
		AudioService.useRemoteUi = false;
		AudioService.setUiCallback(null);
		AudioService.clearRemoteCallback();
		ResourceHelper.reset();
	}

	/**
	 * Puts the test music on the external storage, starts the service with ValidStart and builds
	 * the library, as ServiceStartTask2 does after a passed check. Repeat-all keeps the tiny
	 * tracks playing.
	 */
	static ServiceController<AudioService> startService(int repeatMode) throws Exception
	{
		return startService(repeatMode, 0);
	}

	/** The same with tracks of the given length in seconds (0: a quarter second). */
	static ServiceController<AudioService> startService(int repeatMode, int seconds) throws Exception
	{
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestMusic.makeFolder(Environment.getExternalStorageDirectory(), "Music", seconds);
		prefs().edit().putBoolean("prefKeyFSE0", true).putInt("RepeatMode", repeatMode).commit();
		ServiceController<AudioService> c = Robolectric.buildService(AudioService.class,
				new Intent().putExtra("ValidStart", true)).create().startCommand(0, 1);
		AudioService.initMediaLibrary(Robolectric.setupActivity(Activity.class));
		return c;
	}

	/** The widget's play/pause command for the first track of "All Tracks". */
	static Intent toggle()
	{
		int[] ids = new int[TestMusic.TRACKS.length];
		int[] index = new int[TestMusic.TRACKS.length];
		AudioService.commandFramework.Pellatia_Command_GetTrackList(0, "All Tracks", 0, 1, ids, index);
		return new Intent(AudioService.actionTogglePlayPause).putExtra("PlayListId", 0)
				.putExtra("PlayListName", "All Tracks").putExtra("IndexNo", 0).putExtra("lptTrackId", ids[0]);
	}

	static void send(Intent intent)
	{
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the engine thread posts from outside). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		UtilsTestKit.waitFor(5000, condition);
	}

	@After
	public void stopService()
	{
		if (controller != null)
		{
			controller.destroy();
		}
		FolderViewUI.reset();
	}

	@Test
	public void validStartScansTheMusicFolder() throws Exception
	{
		controller = startService(1);
		assertTrue(AudioService.isRunning());
		assertEquals(TestMusic.TRACKS.length, AudioService.commandFramework.Pellatia_Command_GetTrackCount(0, "All Tracks"));
	}

	@Test
	public void startWithoutValidStartStopsTheService()
	{
		freshProcess();
		ServiceController<AudioService> c = Robolectric.buildService(AudioService.class, new Intent())
				.create().startCommand(0, 1);
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		assertFalse(AudioService.isRunning());
	}

	@Test
	public void playPauseBroadcastTogglesPlaybackAndTheNotification() throws Exception
	{
		controller = startService(1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		send(toggle());
		assertEquals(PLAYING, EngineProbe.playback()[0]);
		assertTrue(AudioService.isPlaybackOn(prefs()));
		assertEquals(PlayerUI.class.getName(), shadowOf(shadowOf(nm).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		send(toggle());
		assertEquals(PAUSED, EngineProbe.playback()[0]);
		assertFalse(AudioService.isPlaybackOn(prefs()));
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void boundClientGetsTheEnginesEvents() throws Exception
	{
		controller = startService(1);
		final List<Integer> events = new ArrayList<Integer>();
		Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> events.add(m.what == 0 ? m.getData().getInt("msg") : -m.what)));
		Message register = Message.obtain(null, 1);
		register.replyTo = client;
		new Messenger(controller.get().onBind(new Intent())).send(register);
		send(toggle());
		waitFor(() -> events.contains(1));
		assertEquals(-4, (int) events.get(0));
	}

	@Test
	public void endOfTheListStopsPlaybackAndStoresTheLastTrackForTheWidgets() throws Exception
	{
		controller = startService(0);
		send(toggle());
		waitFor(() -> !AudioService.isPlaybackOn(prefs()));
		assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
		assertEquals(TestMusic.TRACKS[TestMusic.TRACKS.length - 1][0], ResumeBar.readString("lptTitle", prefs()));
	}

	/** Sends the widgets' next or previous command on "All Tracks" and returns the service's new track. */
	private int step(String action) throws InterruptedException
	{
		send(new Intent(action).putExtra("PlayListId", 0).putExtra("PlayListName", "All Tracks"));
		waitFor(() -> AudioService.serviceReady);
		return controller.get().trackId;
	}

	@Test
	public void nextAndPreviousFollowRepeatAndShuffle() throws Exception
	{
		controller = startService(0, 60);
		int[] ids = new int[TestMusic.TRACKS.length];
		AudioService.commandFramework.Pellatia_Command_GetTrackList(0, "All Tracks", 0, ids.length, ids, new int[ids.length]);
		send(toggle());
		// Repeat off: next walks the list and ends it after the last track.
		assertEquals(ids[1], step(AudioService.actionNext));
		assertEquals(ids[2], step(AudioService.actionNext));
		assertEquals(ids[2], step(AudioService.actionNext));
		assertFalse(AudioService.isPlaybackOn(prefs()));
		// Repeat all (the button's first tap): next and previous wrap around.
		ImageButton repeat = new ImageButton(app());
		new RepeatModeController(repeat, app());
		repeat.performClick();
		assertEquals(ids[0], step(AudioService.actionNext));
		assertEquals(ids[2], step(AudioService.actionPrev));
		// Shuffle: every track once, then the first again.
		ImageButton shuffle = new ImageButton(app());
		new ShuffleModeController(shuffle, AudioService.commandFramework, prefs());
		shuffle.performClick();
		int[] seen = {ids[2], step(AudioService.actionNext), step(AudioService.actionNext)};
		assertEquals(ids[2], step(AudioService.actionNext));
		Arrays.sort(seen);
		int[] all = ids.clone();
		Arrays.sort(all);
		assertArrayEquals(all, seen);
		// Repeat one (second tap): a track that ends starts again.
		repeat.performClick();
		send(toggle());
		CTrackInfo info = new CTrackInfo();
		AudioService.commandFramework.Pellatia_Command_GetTrackInfo(ids[0], info);
		final int from = info.m_iTotalTime - 300;
		AudioService.commandFramework.Pellatia_Command_PlayFrom(from);
		waitFor(() -> EngineProbe.playback()[0] == PLAYING && EngineProbe.playback()[3] < from);
		assertEquals(ids[0], EngineProbe.playback()[1]);
		assertEquals(ids[0], controller.get().trackId);
	}

	@Test
	public void nextOnAnEmptyListLeavesTheServiceTakingCommands() throws Exception
	{
		controller = startService(1);
		AudioService.commandFramework.Pellatia_Command_CreateCustomPlayList(14, "Empty", new int[0], 0, 0);
		send(new Intent(AudioService.actionNext).putExtra("PlayListId", 14).putExtra("PlayListName", "Empty"));
		send(toggle());
		assertEquals(PLAYING, EngineProbe.playback()[0]);
	}

	@Test
	public void endOfAFolderMovesToTheNextFolder() throws Exception
	{
		// Folders Music, Music/B and Music/C: from Music the next one is B, the previous one C.
		TestMusic.makeFolder(Environment.getExternalStorageDirectory(), "Music/B");
		TestMusic.makeFolder(Environment.getExternalStorageDirectory(), "Music/C");
		prefs().edit().putBoolean("prefKeyAdvancePLFlag", true).commit();
		controller = startService(0);
		FolderViewUI.reset();
		FolderViewUI.setCurrentFolder(-1);
		final String first = FolderViewUI.playNextFolder(prefs());
		send(new Intent(AudioService.actionTogglePlayPause).putExtra("PlayListId", 21).putExtra("PlayListName", first)
				.putExtra("IndexNo", 0).putExtra("lptTrackId", FolderViewUI.getFolderTrackId(0)));
		waitFor(() -> !first.equals(AudioService.playListName));
		assertEquals("B", AudioService.playListName);
	}

	@Test
	public void sleepTimerPausesAndStopsTheService() throws Exception
	{
		controller = startService(1);
		send(toggle());
		prefs().edit().putString("prefKeySleepTimer", "1").commit();
		send(new Intent(AudioService.actionTimerCommand));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(PAUSED, EngineProbe.playback()[0]);
		assertFalse(AudioService.isPlaybackOn(prefs()));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void ringingPausesAndIdleResumes() throws Exception
	{
		controller = startService(1);
		send(toggle());
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(PAUSED, EngineProbe.playback()[0]);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(PLAYING, EngineProbe.playback()[0]);
	}

	@Test
	public void shutdownStopsTheEngineAndStoresPlaybackOff() throws Exception
	{
		controller = startService(1);
		send(toggle());
		send(new Intent(Intent.ACTION_SHUTDOWN));
		assertEquals(STOPPED, EngineProbe.playback()[0]);
		assertFalse(AudioService.isPlaybackOn(prefs()));
	}
}

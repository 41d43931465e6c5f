/*
 * Runs the player activity under Robolectric on a generated music folder on emulated external
 * storage, with the real engine, waiting for the engine's threads to reach each expected state.
 * mountMusic clears the static flags and points the engine at the app's files directory. Every
 * test except the licence refusal one goes through startBehindTheGate, which starts and binds
 * AudioService, sets the licence flag, and releases the held-back AsyncTasks only after the test
 * has set the activity's engine result. stop waits for any startup task to finish, then tears down
 * the activity before the service it is bound to.
 */
package com.pellatia.playerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pellatia.EngineProbe;
import com.pellatia.TestMusic;
import com.pellatia.emp.R;
import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.utils.MenuItemData;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The player screen as the launcher starts it, on a small music folder: the licence gate refuses,
 * and behind it (the state a passed check leaves, set by the test) the player plays the library.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerUITest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private File music;
	/**
	 * Set only by startBehindTheGate; stop destroys it when it is non-null.
	 */
	private ServiceController<AudioService> service;
	/**
	 * Null when a test builds no player, in which case stop skips the activity teardown.
	 */
	private ActivityController<PlayerUI> player;

	@Before
	public void mountMusic() throws Exception
	{
		// A fresh process: no service running, the gate not passed, no folders read yet.
		AudioService.running = false;
		PlayerUI.licenseOk = false;
		FolderViewUI.reset();
		// and its own library: the engine, loaded once per JVM, keeps it in the app's files dir.
		AudioService.obtainFramework(app).Pellatia_Command_SetDatabasePath(app.getFilesDir().getAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		music = TestMusic.makeFolder(Environment.getExternalStorageDirectory(), "Music", 60);
	}

	@After
	public void stop() throws InterruptedException
	{
		if (player != null)
		{
			// The startup wait ends on its own once started; a test leaves none running behind it.
			PlayerUI ui = player.get();
			await(() -> ui.progressTask == null || ui.progressTask.getStatus() == AsyncTask.Status.FINISHED);
			// The activity goes first, while the service it was bound to still exists.
			player.pause().stop().destroy();
		}
		if (service != null)
		{
			service.destroy();
		}
	}

	@Test
	public void theStartShowsTheLicenceRefusalAndUnlockOpensTheStorePage()
	{
		// licenseOk stays false from mountMusic, so setup shows the refusal dialog right away and
		// never binds the service.
		player = Robolectric.buildActivity(PlayerUI.class, new Intent(Intent.ACTION_MAIN)).setup();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ResourceHelper.getString(13473), shadowOf(gate).getMessage().toString());
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf(player.get()).getNextStartedActivity().getData().toString().endsWith("com.pellatia.empUnlocker"));
		assertTrue(player.get().isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void behindTheGateThePlayerBindsTheServiceAndShowsTheTrack() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		assertTrue(ui.serviceBound);
		// In txtViews, index 0 holds the track title text, 1 the elapsed time and 2 the total
		// time, as the seek test also checks.
		assertTrue(ui.txtViews[0].getText().toString().contains(ui.m_CurTrack.m_sTitle));
		assertTrue(title(ui).length() > 0);
		assertEquals(ui.m_CurTrack.getTotalTimeText(), ui.txtViews[2].getText().toString());
	}

	@Test
	public void transportButtonsReachTheEngine() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		// The value is read before the click, so the wait detects a change in either direction,
		// whatever state startup left behind.
		boolean playing = com.android.vending.licensing.b.a(ui.prefs);
		click(ui, R.id.pellatia_ib_play);
		await(() -> com.android.vending.licensing.b.a(ui.prefs) != playing);
		String first = title(ui);
		click(ui, R.id.pellatia_ib_next);
		await(() -> !title(ui).equals(first));
		click(ui, R.id.pellatia_ib_prev);
		// Next followed by prev must return to the first title itself, not merely to some other
		// title.
		await(() -> title(ui).equals(first));
	}

	@Test
	public void theSeekBarSeeksAndTheTimeLabelFollowsTheEngine() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		SeekBar bar = ui.findViewById(R.id.pellatia_sb_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// The drag targets 30000 ms. Waiting for more than 30500 shows that the engine took the
		// seek and has played on from it.
		drag.onProgressChanged(bar, 30000, true);
		drag.onStopTrackingTouch(bar);
		await(() -> ui.m_CurTrack.m_iElapsedTime > 30500);
		assertEquals(ui.m_CurTrack.getElapsedTimeText(), ui.txtViews[1].getText().toString());
	}

	@Test
	public void theFastForwardKeySkipsAheadWithinTheTrack() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		// Index 1 of playback() is compared as the track id, and index 3 as the playback position
		// in milliseconds.
		int[] before = EngineProbe.playback();
		long start = System.currentTimeMillis();
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
		// The next button's long press doubles the speed: the position runs ahead of the clock.
		await(() -> EngineProbe.playback()[3] - before[3] > 1500 + System.currentTimeMillis() - start);
		// The same track id before and after shows that the skip stayed within the track.
		assertEquals(before[1], EngineProbe.playback()[1]);
	}

	@Test
	public void repeatAndShuffleButtonsCycleTheirModes() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		int[] repeat = new int[3];
		for (int i = 0; i < 3; i++)
		{
			click(ui, R.id.pellatia_ib_repeat);
			repeat[i] = ui.prefs.getInt("RepeatMode", -1);
		}
		// Three clicks store 1, 2 and then 0, so the repeat mode wraps back to 0 after 2.
		assertEquals("1 2 0", repeat[0] + " " + repeat[1] + " " + repeat[2]);
		click(ui, R.id.pellatia_ib_shuffle);
		assertEquals(1, ui.prefs.getInt("ShuffleOn", 0));
		click(ui, R.id.pellatia_ib_shuffle);
		assertEquals(0, ui.prefs.getInt("ShuffleOn", 1));
	}

	@Test
	public void aBookmarkIsAddedListedAndJumpedTo() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		// The position is set by hand so the bookmark that item(17) adds has a known value. The
		// jump is later awaited past 40500.
		ui.m_CurTrack.m_iElapsedTime = 40000;
		ui.onTrackChanged(item(17));
		assertEquals(ResourceHelper.getString(13279), ShadowToast.getTextOfLatestToast());
		ui.onTrackChanged(item(18));
		// item(18) starts the activity whose intent is then used to build BookmarkUI on its own.
		Intent list = shadowOf(ui).getNextStartedActivityForResult().intent;
		BookmarkUI bookmarks = Robolectric.buildActivity(BookmarkUI.class, list).setup().get();
		bookmarks.getListView().performItemClick(null, 0, 0);
		assertEquals(1001, shadowOf(bookmarks).getResultCode());
		// Robolectric does not carry a result between separately built activities, so the test
		// hands BookmarkUI's code 1001 and its intent to the player itself.
		shadowOf(ui).receiveResult(list, 1001, shadowOf(bookmarks).getResultIntent());
		idle();
		assertEquals(ResourceHelper.getString(13281), ShadowToast.getTextOfLatestToast());
		// Waiting past 40500 shows that playback resumed from the 40000 ms bookmark and moved on.
		await(() -> ui.m_CurTrack.m_iElapsedTime > 40500);
	}

	@Test
	public void aCheckedBookmarkIsRemoved() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		ui.onTrackChanged(item(17));
		ui.onTrackChanged(item(19));
		Intent list = shadowOf(ui).getNextStartedActivityForResult().intent;
		BookmarkUI bookmarks = Robolectric.buildActivity(BookmarkUI.class, list).setup().get();
		ListView rows = bookmarks.getListView();
		// Row 1 is clicked with a real view from the adapter before the add button is pressed.
		// That button returns result 1003, and the engine then reports no bookmarks left for the
		// track.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		bookmarks.findViewById(R.id.favadd_main_add).performClick();
		assertEquals(1003, shadowOf(bookmarks).getResultCode());
		int[] count = new int[1];
		// The engine writes the bookmark count into count[0] of this one-element array.
		ui.cmmdFrmWrk.Pellatia_Command_GetAudioBookmarks(ui.m_CurTrack.m_iTrackId, count);
		assertEquals(0, count[0]);
	}

	@Test
	public void aFileOpenedFromAnotherAppPlays() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		File file = new File(music, "03 Gamma.mp3");
		// The new intent is delivered between pause and resume, the order in which Android hands
		// onNewIntent to a running activity.
		player.pause();
		player.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + file.getAbsolutePath())));
		player.resume();
		await(() -> title(ui).equals("Gamma"));
		// Playing a file opened this way puts the player on list id 15.
		assertEquals(15, ui.m_iCurPlayListId);
	}

	@Test
	public void theTrackTextOpensNowPlayingAndThePickPlaysOnThePlayer() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		ui.txtViews[0].performClick();
		Intent nowPlaying = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals("com.pellatia.library.NowPlayingUI", nowPlaying.getComponent().getClassName());
		// These are the extras a pick from now playing carries. With result code 999, IndexNo 2
		// selects the third track, and the wait expects the title TestMusic.TRACKS[2][0].
		Intent pick = new Intent().putExtra("CallFromNotification", 0).putExtra("PlayListId", ui.m_iCurPlayListId)
				.putExtra("PlayListName", ui.m_szActivePlayListName).putExtra("IndexNo", 2).putExtra("TrackTitle", "");
		player.pause();
		shadowOf(ui).receiveResult(nowPlaying, 999, pick);
		player.resume();
		await(() -> ui.m_iCurPlayListIndex == 2 && title(ui).equals(TestMusic.TRACKS[2][0]));
	}

	@Test
	public void theMenuKeyShowsTheOptionsAndSettingsOpensTheSettingsScreen() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		ui.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(ui.playerHelper.isMenuShowing());
		// While the menu is showing, item(1) starts PreferencesUI for a result.
		ui.onTrackChanged(item(1));
		Intent settings = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals("com.pellatia.library.PreferencesUI", settings.getComponent().getClassName());
	}

	@Test
	public void theNextFolderButtonMovesToTheNextFolderAndPlaysIt() throws Exception
	{
		// A second folder, B, inside Music gives the next-folder button somewhere to move to.
		TestMusic.makeFolder(music, "B", 60);
		PlayerUI ui = startBehindTheGate();
		String folder = FolderViewUI.playNextFolder(ui.prefs);
		pickFolder(ui, folder);
		// The test waits for the button to become visible before clicking it.
		await(() -> ui.findViewById(R.id.pellatia_ib_nextFolder).getVisibility() == View.VISIBLE);
		click(ui, R.id.pellatia_ib_nextFolder);
		await(() -> !folder.equals(ui.m_szActivePlayListName) && com.android.vending.licensing.b.a(ui.prefs));
	}

	@Test
	public void theEndOfAFolderEndsPlaybackOrMovesToTheNextFolderAsTheSettingSays() throws Exception
	{
		File jazz = new File(music, "Jazz");
		jazz.mkdirs();
		// Jazz holds a single track, so the picked folder ends soon and Rock is there to follow
		// it.
		TestMusic.writeMp3(new File(jazz, "01 Blue Night.mp3"), "Blue Night", "Trio", "Nights", 8, 1);
		TestMusic.makeFolder(music, "Rock", 60);
		PlayerUI ui = startBehindTheGate();
		String folder = FolderViewUI.playNextFolder(ui.prefs);
		// Off, the default: playback ends with the folder, and the player shows it stopped.
		pickFolder(ui, folder);
		// Index 0 of playback() reads 0 once the engine has stopped at the end of the folder.
		await(() -> !com.android.vending.licensing.b.a(ui.prefs) && EngineProbe.playback()[0] == 0);
		idle();
		assertEquals(folder, ui.m_szActivePlayListName);
		// After the end, the player keeps showing the folder's only track, with its elapsed time
		// back at 0.
		assertEquals("Blue Night 0", title(ui) + " " + ui.m_CurTrack.m_iElapsedTime);
		assertTrue(!ResourceHelper.getString(13364).equals(ShadowToast.getTextOfLatestToast()));
		// On: playback goes on in the next folder.
		ui.prefs.edit().putBoolean("prefKeyAdvancePLFlag", true).commit();
		pickFolder(ui, folder);
		// The wait requires the Rock folder, the value that also flipped for play, and the
		// engine's track id to match the shown track.
		await(() -> ui.m_szActivePlayListName.endsWith("Rock") && com.android.vending.licensing.b.a(ui.prefs)
				&& EngineProbe.playback()[1] == ui.m_CurTrack.m_iTrackId);
	}

	@Test
	public void theFavouriteButtonOffersTheFavouriteLists() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		click(ui, R.id.pellatia_ib_favorite);
		Dialog lists = ShadowDialog.getLatestDialog();
		// A ProgressDialog is ruled out so that a loading dialog cannot pass for the favourite
		// lists.
		assertTrue(lists.isShowing() && !(lists instanceof ProgressDialog));
	}

	@Test
	public void backWhilePausedStopsAndClosesThePlayer() throws Exception
	{
		PlayerUI ui = startBehindTheGate();
		click(ui, R.id.pellatia_ib_play);
		// The test pauses first, so BACK arrives while playback is stopped.
		await(() -> !com.android.vending.licensing.b.a(ui.prefs));
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// A BACK down and up while paused leaves the player unbound and finishing.
		assertTrue(!ui.serviceBound && ui.isFinishing());
	}

	/**
	 * Starts the service and the player the way Android would, with the licence gate already
	 * passed: the static flag the gate sets and the engine's answer after a passed check (no
	 * check to run) are put in place by the test alone.
	 */
	private PlayerUI startBehindTheGate() throws Exception
	{
		// Each AsyncTask is held on its own thread until the latch opens, so none runs before
		// nRet_s and licenseOk are in place.
		CountDownLatch passed = new CountDownLatch(1);
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() ->
		{
			try
			{
				passed.await();
			}
			catch (InterruptedException e)
			{
				// An interrupted wait drops the task instead of running it.
				return;
			}
			task.run();
		}).start());
		Intent start = new Intent(app, AudioService.class).putExtra("ValidStart", true);
		service = Robolectric.buildService(AudioService.class, start).create().startCommand(0, 1);
		// bindService for the AudioService component then gets this service's own binder, so the
		// player binds to the instance the test started.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				service.get().onBind(start));
		PlayerUI.licenseOk = true;
		player = Robolectric.buildActivity(PlayerUI.class, new Intent(Intent.ACTION_MAIN)).setup();
		PlayerUI ui = player.get();
		ui.nRet_s = 0;
		// Opening the latch lets every held task run, on its own thread.
		passed.countDown();
		// The launch shows the first track and, with auto start on (the default), plays it.
		await(() -> ui.checkPlayback && ui.m_CurTrack.m_sTitle.length() > 0 && com.android.vending.licensing.b.a(ui.prefs));
		return ui;
	}

	/** Picks a folder in the library as the folder screen does: it builds list 21, the pick returns 999. */
	private void pickFolder(PlayerUI ui, String folder) throws InterruptedException
	{
		ui.txtViews[0].performClick();
		Intent library = shadowOf(ui).getNextStartedActivityForResult().intent;
		player.pause();
		shadowOf(ui).receiveResult(library, 999, new Intent().putExtra("CallFromNotification", 0).putExtra("PlayListId", 21)
				.putExtra("PlayListName", folder).putExtra("IndexNo", 0).putExtra("TrackTitle", ""));
		player.resume();
		// The pick counts as done only once list 21, the folder name and the value that follows
		// play all agree.
		await(() -> ui.m_iCurPlayListId == 21 && folder.equals(ui.m_szActivePlayListName) && com.android.vending.licensing.b.a(ui.prefs));
	}

	private static String title(PlayerUI ui)
	{
		return ui.m_CurTrack.m_sTitle;
	}

	private static MenuItemData item(int id)
	{
		MenuItemData item = new MenuItemData();
		item.setCommandId(id);
		return item;
	}

	private static void click(PlayerUI ui, int id)
	{
		ui.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted before the caller checks anything.
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the engine and tasks work on threads). */
	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		UtilsTestKit.waitFor(30000, condition);
	}
}

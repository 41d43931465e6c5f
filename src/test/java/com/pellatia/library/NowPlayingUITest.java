/*
 * Tests NowPlayingUI on engine list 13, the queue, which is filled from All Tracks through the
 * engine before the screen opens. The first test finds the Gamma row, removes it through the
 * long-press popup, checks that both the screen and the engine lost it, and taps a row to see the
 * 999 result. The second drags the first row onto the third and reads the new order back from the
 * engine.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Now playing: the queue is listed, its remove action takes a track out, and a tap returns a track
 * to the player (999, from the now-playing list).
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listsTheQueueRemovesATrackAndATapReturnsOne() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int[] all = LibraryTestKit.trackIds(framework, 3);
		// The queue is filled in reverse of All Tracks, so rows are found and checked by title
		// rather than by position.
		int[] ids = { all[2], all[1], all[0] };
		framework.Pellatia_Command_CreateCustomPlayList(13, "", ids, 3, 0);
		// Marks Alpha as the last played track in the preferences before the screen opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("lptTrackId", UtilsTestKit.trackId(framework, "Alpha")).commit();

		Intent intent = new Intent().putExtra("PlayListId", 13).putExtra("PlayListName", AppUtils.getLabel(0))
				.putExtra("ActualPlaylistId", 0).putExtra("IndexNo", 0);
		NowPlayingUI ui = Robolectric.buildActivity(NowPlayingUI.class, intent).setup().get();
		ListView list = ui.getListView();
		assertEquals(3, list.getAdapter().getCount());

		int gamma = 0;
		// Scans rows until the title is Gamma; the loop has no bound of its own, so it relies on
		// Gamma being in the queue.
		while (!"Gamma".equals(LibraryTestKit.title(LibraryTestKit.row(list, gamma))))
		{
			gamma++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, LibraryTestKit.row(list, gamma), gamma, gamma);
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13414));
		assertEquals(2, list.getAdapter().getCount());
		// Compared as sets, since only which tracks remain after the removal is asserted, not
		// their order.
		assertEquals(new HashSet(Arrays.asList("Alpha", "Beta")), new HashSet(Arrays.asList(
				LibraryTestKit.title(LibraryTestKit.row(list, 0)), LibraryTestKit.title(LibraryTestKit.row(list, 1)))));
		assertEquals(2, framework.Pellatia_Command_GetTrackCount(13, AppUtils.getLabel(0)));

		LibraryTestKit.tap(list, 0);
		assertEquals(999, shadowOf(ui).getResultCode());
		assertEquals(5, shadowOf(ui).getResultIntent().getIntExtra("CallFromNotification", -1));
	}

	/** Dragging a row by its right edge onto another row reorders the queue. */
	@Test
	public void dragMovesATrackInTheQueue() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int[] ids = LibraryTestKit.trackIds(framework, 3);
		framework.Pellatia_Command_CreateCustomPlayList(13, "", ids, 3, 0);
		Intent intent = new Intent().putExtra("PlayListId", 13).putExtra("PlayListName", AppUtils.getLabel(0))
				.putExtra("ActualPlaylistId", 0).putExtra("IndexNo", 0);
		NowPlayingUI ui = Robolectric.buildActivity(NowPlayingUI.class, intent).setup().get();
		TouchListView list = (TouchListView) ui.getListView();
		// Idling lets the list lay out its rows, which drag reaches through getChildAt.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		LibraryTestKit.drag(list, 0, 2);

		int[] moved = new int[1];
		framework.Pellatia_Command_GetTrackList(13, "", 2, 1, moved, new int[1]);
		// Dragging row 0 onto row 2 moves it to the end and shifts the rest up: ids [a, b, c]
		// become [b, c, a].
		assertEquals(ids[0], moved[0]);
		framework.Pellatia_Command_GetTrackList(13, "", 0, 1, moved, new int[1]);
		assertEquals(ids[1], moved[0]);
	}
}

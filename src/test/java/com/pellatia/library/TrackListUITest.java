/*
 * Tests TrackListUI on All Tracks, list 0, over the three-track library from
 * LibraryTestKit.library. A tap returns 999 with the list, index and title of the row. The search
 * key rebuilds the search database while bBusyinBuildDB is set. The long-press queue action
 * appends the pressed track to list 13, the now-playing list, which is checked through the engine.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowProgressDialog;

/**
 * All tracks: the list shows the scanned tracks, and a tap returns the track to the player (999).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackListUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheScannedTracksAndATapReturnsOne() throws Exception
	{
		LibraryTestKit.library(app);
		Intent intent = new Intent().putExtra("PlayListId", 0).putExtra("PlayListName", AppUtils.getLabel(0));
		TrackListUI ui = Robolectric.buildActivity(TrackListUI.class, intent).setup().get();

		ListView list = ui.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Titles are gathered as a set because the test fixes which tracks show, not their order.
		HashSet titles = new HashSet();
		for (int i = 0; i < 3; i++)
		{
			titles.add(LibraryTestKit.title(LibraryTestKit.row(list, i)));
		}
		assertEquals(new HashSet(Arrays.asList("Alpha", "Beta", "Gamma")), titles);

		// Tapping row 1 rather than row 0 lets the IndexNo check tell a real position from a
		// default of 0.
		LibraryTestKit.tap(list, 1);
		assertEquals(999, shadowOf(ui).getResultCode());
		Intent result = shadowOf(ui).getResultIntent();
		assertEquals(0, result.getIntExtra("PlayListId", -1));
		assertEquals(1, result.getIntExtra("IndexNo", -1));
		assertEquals(LibraryTestKit.title(LibraryTestKit.row(list, 1)), result.getStringExtra("TrackTitle"));
	}

	/** The search key first rebuilds the search database, busy flag set, and clears the flag after. */
	@Test
	public void searchKeyRebuildsTheDatabaseFirst() throws Exception
	{
		LibraryTestKit.library(app);
		Intent intent = new Intent().putExtra("PlayListId", 0).putExtra("PlayListName", AppUtils.getLabel(0));
		TrackListUI ui = Robolectric.buildActivity(TrackListUI.class, intent).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		ui.onSearchRequested();
		// The flag is already set when onSearchRequested returns, while the rebuild itself goes on
		// in the background.
		assertTrue(prefs.getBoolean("bBusyinBuildDB", false));
		// The default of true keeps the wait going if the key is missing, so only a written false
		// ends it.
		UtilsTestKit.waitFor(() -> !prefs.getBoolean("bBusyinBuildDB", true));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	/** A track action from the long-press popup: queue the pressed track in the now-playing list. */
	@Test
	public void longPressQueuesTheTrack() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		Intent intent = new Intent().putExtra("PlayListId", 0).putExtra("PlayListName", AppUtils.getLabel(0));
		TrackListUI ui = Robolectric.buildActivity(TrackListUI.class, intent).setup().get();
		ListView list = ui.getListView();
		// The queue may already hold tracks, so the count is taken first and the new entry is
		// looked for at that index.
		int queued = framework.Pellatia_Command_GetTrackCount(13, "");

		View row = LibraryTestKit.row(list, 2);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13325));
		assertEquals(queued + 1, framework.Pellatia_Command_GetTrackCount(13, ""));
		int[] id = new int[1];
		framework.Pellatia_Command_GetTrackList(13, "", queued, 1, id, new int[1]);
		// The engine's info for the queued id, read with 3, must equal the pressed row's title.
		assertEquals(LibraryTestKit.title(row), framework.Pellatia_Command_GetTrackInfo(id[0], 3, ""));
	}
}

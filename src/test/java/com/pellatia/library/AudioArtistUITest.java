package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Artists: the tracks are grouped by artist with their albums under them, and a tap on an album
 * opens its tracks (a temporary list 16) in TrackListUI.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioArtistUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void groupsTracksByArtistAndOpensAnAlbum() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		Intent intent = new Intent().putExtra("PlayListId", 1).putExtra("PlayListName", AppUtils.getLabel(1));
		AudioArtistUI ui = Robolectric.buildActivity(AudioArtistUI.class, intent).setup().get();
		UtilsTestKit.waitFor(() -> ui.groupAdapter != null);

		assertEquals(2, ui.groupAdapter.getGroupCount());
		int one = ((TrackRange) ui.groupAdapter.getGroup(0)).label.startsWith("Artist One") ? 0 : 1;
		assertTrue(((TrackRange) ui.groupAdapter.getGroup(1 - one)).label.startsWith("Artist Two"));
		assertEquals(1, ui.groupAdapter.getChildrenCount(one));
		TrackRange album = (TrackRange) ui.groupAdapter.getChild(one, 0);
		assertTrue(album.label.startsWith("First Album (2)"));

		ui.listView.expandGroup(one);
		ui.listView.performItemClick(ui.groupAdapter.getChildView(one, 0, true, null, ui.listView),
				ui.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(one, 0)), 0);
		Intent opened = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(TrackListUI.class.getName(), opened.getComponent().getClassName());
		assertEquals(16, opened.getIntExtra("PlayListId", -1));
		assertEquals(2, framework.Pellatia_Command_GetTrackCount(16, opened.getStringExtra("PlayListName")));
	}

	/**
	 * An artist's long-press queue actions, with the queue's second track playing: "Add to Now
	 * Playing" appends its tracks, "Play next" puts them right after the playing one, in order both.
	 */
	@Test
	public void addToNowPlayingAppendsAndPlayNextInsertsAfterThePlayingTrack() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		framework.Pellatia_Command_SetActivePlayList(0, AppUtils.getLabel(0), 1);
		Intent intent = new Intent().putExtra("PlayListId", 1).putExtra("PlayListName", AppUtils.getLabel(1));
		AudioArtistUI ui = Robolectric.buildActivity(AudioArtistUI.class, intent).setup().get();
		UtilsTestKit.waitFor(() -> ui.groupAdapter != null);
		int one = ((TrackRange) ui.groupAdapter.getGroup(0)).label.startsWith("Artist One") ? 0 : 1;
		for (int action : new int[] {13325, 13376})
		{
			ui.listView.getOnItemLongClickListener().onItemLongClick(ui.listView, ui.groupAdapter.getGroupView(one, false, null, ui.listView),
					one, ExpandableListView.getPackedPositionForGroup(one));
			UtilsTestKit.clickPopupItem(ResourceHelper.getString(action));
		}
		StringBuilder queue = new StringBuilder();
		int[] id = new int[1];
		for (int i = 0; i < framework.Pellatia_Command_GetTrackCount(13, ""); i++)
		{
			framework.Pellatia_Command_GetTrackList(13, "", i, 1, id, new int[1]);
			queue.append(framework.Pellatia_Command_GetTrackInfo(id[0], 3, "")).append(' ');
		}
		assertEquals("Alpha Beta Alpha Beta Gamma Alpha Beta ", queue.toString());
	}

	/**
	 * The player's next-album step, which loads the artists itself: from the first artist's album to
	 * the next artist's album (named after the artists list, counted by its tracks), then around.
	 */
	@Test
	public void nextGroupMovesToTheNextArtistsAlbumAndWraps() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		AudioArtistUI.clearTrackGroups();

		String name = AudioArtistUI.playAdjacentTrack(16, null, 1);
		assertEquals(AppUtils.getLabel(1) + " - Second Album (1)", name);
		assertEquals(1, AudioArtistUI.getCurrentTrackCount());
		assertEquals(1, framework.Pellatia_Command_GetTrackCount(16, name));
		assertEquals("Gamma", framework.Pellatia_Command_GetTrackInfo(AudioArtistUI.getTrackId(0), 3, ""));

		assertEquals(AppUtils.getLabel(1) + " - First Album (2)", AudioArtistUI.playAdjacentTrack(16, null, 1));
		assertEquals(0, AudioArtistUI.getGroupCursor());
		assertEquals(2, AudioArtistUI.getCurrentTrackCount());
	}
}

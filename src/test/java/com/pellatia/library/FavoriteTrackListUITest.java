/*
 * Builds custom playlist 14, named "Road", from three library tracks and opens FavoriteTrackListUI
 * on it. A long press on row 1, followed by the popup's remove entry, drops that track; the test
 * checks this in both the framework and the list adapter. A drag of row 0 to position 1 then swaps
 * the two remaining tracks in the stored order.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An open playlist: a track is removed from it through the long-press action, and a row dragged
 * by its right edge moves the track within it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTrackListUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gets the id of the track at one index of "Road" by asking the framework for a one-entry
	 * slice of the list.
	 */
	private static int at(CCommandFramework framework, int index)
	{
		int[] id = new int[1];
		framework.Pellatia_Command_GetTrackList(14, "Road", index, 1, id, new int[1]);
		return id[0];
	}

	@Test
	public void removesAndMovesTracksOfAPlaylist() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int[] ids = LibraryTestKit.trackIds(framework, 3);
		framework.Pellatia_Command_CreateCustomPlayList(14, "Road", ids, 3, 0);
		Intent intent = new Intent().putExtra("PlayListId", 14).putExtra("PlayListName", "Road");
		FavoriteTrackListUI ui = Robolectric.buildActivity(FavoriteTrackListUI.class, intent).setup().get();
		TouchListView list = ui.touchList;
		assertEquals(3, list.getAdapter().getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, LibraryTestKit.row(list, 1), 1, 1);
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13395));
		assertEquals(2, framework.Pellatia_Command_GetTrackCount(14, "Road"));
		assertEquals(2, list.getAdapter().getCount());
		// With row 1 removed, the former third track ids[2] now sits at index 1.
		assertEquals(ids[2], at(framework, 1));

		// Pending main-looper work from the removal runs before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging row 0 onto row 1 leaves ids[2] first and ids[0] second.
		LibraryTestKit.drag(list, 0, 1);
		assertEquals(ids[2], at(framework, 0));
		assertEquals(ids[0], at(framework, 1));
	}
}

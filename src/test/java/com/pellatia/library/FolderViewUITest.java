/*
 * Checks the folder screen against the scanned library. FolderViewUI lists the one music folder
 * and keeps its track count in the static folderTrackCounts, which LibraryTestKit.library resets.
 * A tap starts TrackListUI for a result on temporary list 21, whose engine copy holds the folder's
 * tracks.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.pellatia.utils.CCommandFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Folders: the music folder is listed, and a tap opens its tracks (temporary list 21).
 */
@RunWith(RobolectricTestRunner.class)
public class FolderViewUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listsTheFolderAndATapOpensItsTracks() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		FolderViewUI ui = Robolectric.buildActivity(FolderViewUI.class).setup().get();

		ListView list = ui.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(3, FolderViewUI.folderTrackCounts[0]);

		// The list name travels in the intent, so the engine is asked for list 21 under that same
		// name; the 3 it holds matches the folder's count above.
		LibraryTestKit.tap(list, 0);
		Intent opened = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(TrackListUI.class.getName(), opened.getComponent().getClassName());
		assertEquals(21, opened.getIntExtra("PlayListId", -1));
		assertEquals(3, framework.Pellatia_Command_GetTrackCount(21, opened.getStringExtra("PlayListName")));
	}
}

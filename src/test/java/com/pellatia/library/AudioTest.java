/*
 * Checks the album grid path on a library built by LibraryTestKit: Audio opens on playlist id 2
 * and fills its grid with two albums, a tap on one album starts ByAlbumTrackList for playlist 17,
 * and that screen's play-all button finishes with result 999 and index 0. The framework that
 * LibraryTestKit.library returns is queried at the end to count the tracks of the playlist named
 * in the result.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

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
 * Album grid: the albums are shown, a tap opens the album's tracks in ByAlbumTrackList, and its
 * play-all button returns the album's first track to the player (999).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsAlbumsAndPlaysAllOfOne() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		Intent intent = new Intent().putExtra("PlayListId", 2).putExtra("PlayListName", AppUtils.getLabel(2));
		Audio ui = Robolectric.buildActivity(Audio.class, intent).setup().get();
		GridView grid = ui.gridView;
		// The adapter may not be set yet when setup returns, so the test waits for it before
		// counting the albums.
		UtilsTestKit.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());

		TrackGridAdapter adapter = (TrackGridAdapter) grid.getAdapter();
		// The test does not assume the order of the two albums: it picks index 0 or 1, whichever
		// holds the title starting with "First Album".
		int first = ((TrackItem) adapter.visibleTracks.get(0)).title.startsWith("First Album") ? 0 : 1;
		grid.performItemClick(adapter.getView(first, null, grid), first, first);
		Intent opened = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(ByAlbumTrackList.class.getName(), opened.getComponent().getClassName());
		assertEquals(17, opened.getIntExtra("PlayListId", -1));

		ByAlbumTrackList album = Robolectric.buildActivity(ByAlbumTrackList.class, opened).setup().get();
		assertEquals(2, album.getListView().getAdapter().getCount());
		// The button's view id is looked up by key through ResourceHelper rather than taken from
		// R.
		album.findViewById(ResourceHelper.getInstance(album).findViewId(10983)).performClick();
		assertEquals(999, shadowOf(album).getResultCode());
		Intent result = shadowOf(album).getResultIntent();
		assertEquals(17, result.getIntExtra("PlayListId", -1));
		assertEquals(0, result.getIntExtra("IndexNo", -1));
		// Counting the result's playlist under id 17 ties the returned name to the two tracks the
		// album list showed.
		assertEquals(2, framework.Pellatia_Command_GetTrackCount(17, result.getStringExtra("PlayListName")));
	}
}

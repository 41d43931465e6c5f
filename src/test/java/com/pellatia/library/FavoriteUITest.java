/*
 * Drives playlist creation end to end in Robolectric. FavoriteUI is given a list name and starts
 * FavoriteAddUI for a result. That screen's select-all row and add button return the three scanned
 * tracks with code 1000, and feeding that result back to FavoriteUI makes the engine hold the
 * list. LibraryTestKit.library must run before the screens are built, so they open on a freshly
 * scanned library.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.pellatia.emp.R;
import com.pellatia.utils.CCommandFramework;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Playlists: a new list is named, its tracks are chosen in FavoriteAddUI (select all), and the
 * engine then holds the list with those tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createsAPlaylistWithTheChosenTracks() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		FavoriteUI ui = Robolectric.buildActivity(FavoriteUI.class).setup().get();
		// Naming the list only starts FavoriteAddUI for a result; nothing reaches the engine until
		// that result comes back.
		ui.onStringSelected("Road", 5);
		ShadowActivity.IntentForResult add = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(FavoriteAddUI.class.getName(), add.intent.getComponent().getClassName());

		FavoriteAddUI addUi = Robolectric.buildActivity(FavoriteAddUI.class, add.intent).setup().get();
		ListView list = addUi.getListView();
		assertEquals(4, list.getAdapter().getCount());
		// Four rows for three tracks: row 0 is the select-all row, which is why the returned
		// intent counts 3.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		addUi.findViewById(R.id.favadd_main_add).performClick();
		assertEquals(1000, shadowOf(addUi).getResultCode());
		Intent chosen = shadowOf(addUi).getResultIntent();
		assertEquals(3, chosen.getIntExtra("FavTrackCount", 0));

		// The chosen tracks are handed back under the same code 1000 that FavoriteAddUI set, and
		// that is what makes FavoriteUI store the list.
		shadowOf(ui).receiveResult(add.intent, 1000, chosen);
		// count is a one-slot out-parameter; the returned name array can be longer, so only its
		// first count[0] entries are compared.
		int[] count = new int[1];
		String[] names = framework.Pellatia_Command_GetFavoriteCount(14, count, null);
		assertEquals(Arrays.asList("Road"), Arrays.asList(names).subList(0, count[0]));
		assertEquals(3, framework.Pellatia_Command_GetTrackCount(14, "Road"));
	}
}

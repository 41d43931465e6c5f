/*
 * Scans the test library, then opens searchMusic with a search or view intent and reads the titles
 * from the cursor behind its list. The suggestions are fetched straight from musicProvider through
 * the content resolver. In the popup test, a static listener catches what the screen hands back.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pellatia.emp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Search: typed words find tracks by title, artist or album, the provider suggests, and a result's
 * popup plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMusicTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Walks every row from the first onward and collects one column. An empty cursor gives an
	 * empty list, and a missing column throws.
	 */
	private static List<String> column(Cursor cursor, String name)
	{
		List<String> values = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
		}
		return values;
	}

	/**
	 * Runs the screen through create, start and resume with the given action, query extra and data
	 * URI, as the system search would deliver them.
	 */
	private searchMusic search(String action, String query, Uri data)
	{
		Intent intent = new Intent(action).putExtra(SearchManager.QUERY, query).setData(data);
		return Robolectric.buildActivity(searchMusic.class, intent).setup().get();
	}

	/**
	 * Returns the cursor of the list's adapter. This relies on the screen using a
	 * SimpleCursorAdapter.
	 */
	private static Cursor results(searchMusic ui)
	{
		return ((SimpleCursorAdapter) ((ListView) ui.findViewById(R.id.list)).getAdapter()).getCursor();
	}

	@Test
	public void searchShowsTheTracksOfEachWord() throws Exception
	{
		// Without a fresh scan, the expected titles would not match the fixed TestMusic set.
		UtilsTestKit.scanLibrary(app);
		// each word is searched in turn and the tracks of all of them are shown, each once
		assertEquals(List.of("Alpha", "Gamma"), column(results(search(Intent.ACTION_SEARCH, "Alpha two", null)), "Record_No"));
		// "first one" gives the same rows as "first" alone: the extra word adds no track, and no
		// track shows twice.
		assertEquals(List.of("Alpha", "Beta"), column(results(search(Intent.ACTION_SEARCH, "first one", null)), "Record_No"));
		assertEquals(List.of("Alpha", "Beta"), column(results(search(Intent.ACTION_SEARCH, "first", null)), "Record_No"));
		// Lower-case "beta" still finds the title Beta.
		assertEquals(List.of("Beta"), column(results(search(Intent.ACTION_SEARCH, "beta", null)), "Record_No"));

		// A query with no hits shows the toast for key 13368.
		search(Intent.ACTION_SEARCH, "nothing", null);
		assertEquals(ResourceHelper.getString(13368), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void providerSuggestsAndASuggestionOpensItsTrack() throws Exception
	{
		UtilsTestKit.scanLibrary(app);
		// Registers the provider under its authority, so the resolver query below reaches it.
		Robolectric.setupContentProvider(musicProvider.class, "com.pellatia.utils.musicProvider");
		// The typed text goes in as the only selection argument, next to the selection " ?".
		Cursor suggestions = app.getContentResolver().query(Uri.parse("content://com.pellatia.utils.musicProvider/search_suggest_query"),
				null, " ?", new String[] {"artist one"}, null);
		assertEquals(List.of("Alpha", "Beta"), column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1));
		// The suggestion data "1" belongs to Beta, and the view intent below opens Beta from that
		// same value.
		assertEquals(List.of("0", "1"), column(suggestions, SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		suggestions.moveToFirst();
		// The first suggestion carries a non-zero icon id.
		assertTrue(suggestions.getInt(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1)) != 0);

		// the search screen opens the chosen row
		assertEquals(List.of("Beta"), column(results(search(Intent.ACTION_VIEW, null, Uri.parse("1"))), "Record_No"));
	}

	@Test
	public void aResultsPopupPlaysItAsAOneTrackList() throws Exception
	{
		UtilsTestKit.scanLibrary(app);
		List<String> played = new ArrayList<String>();
		// Each callback is stored as "code:text", so one string keeps both the code and its
		// payload.
		searchMusic.setListener((text, code) -> played.add(code + ":" + text));
		searchMusic ui = search(Intent.ACTION_SEARCH, "first", null);
		ListView list = (ListView) ui.findViewById(R.id.list);
		// Row 1 is Beta, since "first" lists Alpha and then Beta. The click opens the popup whose
		// item for key 13393 is tapped next.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13393));

		assertEquals(1, played.size());
		// substring(3) drops the "39:" prefix, which is two digits and a colon, before the payload
		// is split on the field separator.
		String[] fields = played.get(0).substring(3).split(CTrackInfo.STR_FIELD_SEPARATOR);
		assertTrue(played.get(0).startsWith("39:"));
		// the one-track list, whatever row was picked (16 would be an artist's list)
		assertEquals("15", fields[1]);
		assertEquals("searchMusic", fields[2]);
		assertEquals("Beta", fields[4]);
		// Making the choice also closes the search screen.
		assertTrue(ui.isFinishing());
	}
}

/*
 * Runs music searches through the audio framework and turns the results into cursor rows. The
 * found record ids, their type bits and their count live in static buffers shared by every
 * instance and by the static helpers. searchTracks fills the buffers and returns suggestion rows
 * whose intent data is each row's buffer index. On ACTION_VIEW, onResume parses that index back,
 * so the buffers must still hold the same search in between. On ACTION_SEARCH, searchAndShow runs
 * one search per word and binds the results to the list, while resetSearch and onDestroy clear the
 * buffers and the framework's search parameters.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.library.AudioService;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class searchMusic extends Activity implements OnStringSelectedListener, ResultCallback {

	/**
	 * Static and set in onCreate; searchAndShow and onResume swap its adapter, so both need an
	 * activity that has already been created.
	 */
	private static ListView listView;

	private TextView titleView;
	private SharedPreferences preferences;

	/**
	 * Sent back with result code 1006 when onStringSelected receives request code 41.
	 */
	static Intent resultIntent;

	AppUtils menuHelper;

	static QuickActionPopup dialogHolder;
	static View focusView;

	static ActionItem actionItemOne;
	static ActionItem actionItemTwo;
	static ActionItem actionItemThree;

	/**
	 * Shared by every instance; onCreate obtains it, and searchTracks obtains it lazily when it is
	 * called before any activity exists.
	 */
	static CCommandFramework framework;
	public static CTrackInfo trackInfo;
	static int recordCount = 0;
	static int selectedPosition = 0;
	/**
	 * Both buffers hold 100 entries, while the clearing loops zero only the first maxRecords of
	 * them; each search writes at most its theMaxRecords results.
	 */
	static int[] recordIds = new int[100];
	static int[] recordTypes = new int[100];
	static OnStringSelectedListener listener = null;

	static int maxRecords = 50;

	/**
	 * Returns null without searching while the "bBusyinBuildDB" preference is true; otherwise it
	 * returns a cursor with one row per found record, which may be empty. The last column of each
	 * row is the buffer index as text: the third result carries "2", which onResume turns back
	 * into recordIds[2].
	 */
	public static Cursor searchTracks(String query, int matching, int theMaxRecords, Context context)
	{
		MatrixCursor resultsCursor = null;

		// Skip the search while the database is being built
		boolean busy = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bBusyinBuildDB", false);
		if (busy) {
			return null;
		}

		if (searchMusic.framework == null) {
			searchMusic.framework = AudioService.obtainFramework(context);
		}

		//
		// Initialization
		//
		for (int i = 0; i < searchMusic.maxRecords; i++) {
					searchMusic.recordIds[i] = 0;
					searchMusic.recordTypes[i] = 0;
		}
		searchMusic.recordCount = 0;

		//
		// Track Search
		//

		if ("".equals(query)) {
			// An empty query clears the framework's search parameters before the search runs with
			// it.
			searchMusic.framework.Pellatia_Command_ResetSearchParams();
		}
		// The framework fills recordIds and recordTypes in place and returns how many entries it
		// wrote; only that many are read below.
		searchMusic.recordCount = searchMusic.framework.Pellatia_Command_MusicSearch(query, searchMusic.recordIds, searchMusic.recordTypes, matching, theMaxRecords);
		
		new StringBuilder("m_noOfRecords_2").append(searchMusic.recordCount);
		CTrackInfo.debugLog();

		resultsCursor = new MatrixCursor(new String[] {
				BaseColumns._ID,
				SearchManager.SUGGEST_COLUMN_ICON_1,
				SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA
		});


		// A single CTrackInfo is reused: GetTrackInfo overwrites it for each record, so each row
		// reads its fields before the next call.
		if (searchMusic.trackInfo == null) {
			searchMusic.trackInfo = new CTrackInfo();
		}

		if (searchMusic.recordCount > 0) {

			int cnt1 = 0;
			int mRef = 0;

			String mLabel = null;

			for (cnt1=0;cnt1<searchMusic.recordCount;cnt1++)
			{
				searchMusic.framework.Pellatia_Command_GetTrackInfo(searchMusic.recordIds[cnt1], searchMusic.trackInfo);

				// The label prefix and field depend on which nibble typeOf finds all set: the
				// artist field for 1, album for 2, genre for 4 and title for 0.
				int fieldType = searchMusic.typeOf(searchMusic.recordTypes[cnt1]);

				switch (fieldType) {
				case 1:
				case 10:
				case 16:
					mLabel = ResourceHelper.getString(13459) + searchMusic.trackInfo.m_sArtist;
					break;

				case 2:
				case 11:
				case 17:
					mLabel = ResourceHelper.getString(13458) + searchMusic.trackInfo.m_sAlbum;
					break;

				case 4:
				case 12:
				case 19:
					mLabel = ResourceHelper.getString(13464) + searchMusic.trackInfo.m_sGenre;
					break;

				case 0:
					mLabel = ResourceHelper.getString(13466) + searchMusic.trackInfo.m_sTitle;
					break;
				}

				// Columns are a running id from 0, the icon, the track title, the prefixed label
				// and the buffer index used as intent data.
				resultsCursor.newRow()
				.add(Integer.valueOf(mRef))
				.add(ResourceHelper.getInstance(context).getDrawableId(2059))
				.add(searchMusic.trackInfo.m_sTitle)
				.add(mLabel)
				.add("" + cnt1);

				mRef++;
			}

		} else {
			new StringBuilder("m_noOfRecords_2").append(searchMusic.recordCount);
			CTrackInfo.debugLog();
		}

		return resultsCursor;
	}

	/**
	 * Does nothing when no framework has been obtained yet, so it can be called before any search
	 * has run.
	 */
	public static void resetSearch() {
		if (searchMusic.framework != null) {
			searchMusic.framework.Pellatia_Command_ResetSearchParams();
			// Clear the result buffers

			for (int i = 0; i < searchMusic.maxRecords; i++) {
				searchMusic.recordIds[i] = 0;
				searchMusic.recordTypes[i] = 0;
			}
			searchMusic.recordCount = 0;
		}
	}

	/**
	 * Each whitespace token runs its own search, and its tracks not found already are added to the
	 * buffers. For "blue moon", the results for "blue" and then those for "moon" are shown. Needs
	 * framework and listView already set by onCreate.
	 */
	private static void searchAndShow(Context context, String query, int theMaxRecords) {

		// foundIds spans all tokens, so a record returned for two words keeps the slot and type
		// bits from the first word that found it.
		ArrayList<Integer> foundIds = new ArrayList<Integer>();
		// Scratch arrays that every token's search reuses; the framework overwrites them each
		// time, and only the first found entries are read.
		int[] tokenIds = new int[theMaxRecords];
		int[] tokenTypes = new int[theMaxRecords];

		searchMusic.framework.Pellatia_Command_ResetSearchParams();

		for (int i = 0; i < searchMusic.maxRecords; i++) {
			searchMusic.recordIds[i] = 0;
			searchMusic.recordTypes[i] = 0;
		}
		searchMusic.recordCount = 0;

		StringTokenizer st = new StringTokenizer(query);

		st.countTokens();
		while (st.hasMoreTokens())
		{
			query = st.nextToken();

			if (query != null)
			{  
				// List based Search
				int found = searchMusic.framework.Pellatia_Command_MusicSearch(query, tokenIds, tokenTypes, 1, theMaxRecords);
				// Stops once recordCount reaches theMaxRecords, even partway through a token, so
				// later words add nothing once the limit is hit.
				for (int i = 0; i < found && searchMusic.recordCount < theMaxRecords; i++) {
					if (!foundIds.contains(tokenIds[i])) {
						foundIds.add(tokenIds[i]);
						searchMusic.recordIds[searchMusic.recordCount] = tokenIds[i];
						searchMusic.recordTypes[searchMusic.recordCount++] = tokenTypes[i];
					}
				}
			}
		}

		new StringBuilder("m_noOfRecords_1").append(searchMusic.recordCount);
		CTrackInfo.debugLog();

		// Unlike the searchTracks cursor, this one has no intent data column: the title goes in
		// "Record_No" and the label in "FieldID", which the adapter binds to the word and
		// definition views.
		MatrixCursor rsesultsCursor = new MatrixCursor(new String[] {
				BaseColumns._ID,
				"SUGGEST_COLUMN_ICON_1",
				"Record_No",
				"FieldID"
		});

		if (searchMusic.recordCount > 0) {

			int cnt1 = 0;
			int mRef = 0;

			String mLabel = null;

			for (cnt1=0;cnt1<searchMusic.recordCount;cnt1++)
			{
				searchMusic.framework.Pellatia_Command_GetTrackInfo(searchMusic.recordIds[cnt1], searchMusic.trackInfo);

				int fieldType = searchMusic.typeOf(searchMusic.recordTypes[cnt1]);

				switch (fieldType) {
				case 1:
				case 10:
				case 16:
					mLabel = ResourceHelper.getString(13459) + searchMusic.trackInfo.m_sArtist;
					break;

				case 2:
				case 11:
				case 17:
					mLabel = ResourceHelper.getString(13458) + searchMusic.trackInfo.m_sAlbum;
					break;

				case 4:
				case 12:
				case 19:
					mLabel = ResourceHelper.getString(13464) + searchMusic.trackInfo.m_sGenre;
					break;

				case 0:
					mLabel = ResourceHelper.getString(13466) + searchMusic.trackInfo.m_sTitle;
					break;
				}

				rsesultsCursor.newRow()
				.add(Integer.valueOf(mRef))
				.add(ResourceHelper.getInstance(context).getDrawableId(2059))
				.add(searchMusic.trackInfo.m_sTitle)
				.add(mLabel);

				mRef++;
			}
		} else {
			new StringBuilder("m_noOfRecords_1").append(searchMusic.recordCount);
			CTrackInfo.debugLog();
			// The adapter is still set below, so an empty search clears the list as well as
			// showing the toast.
			Toast.makeText(context, ResourceHelper.getString(13368), Toast.LENGTH_LONG).show();

		}

		String[] from = new String[] {
				"SUGGEST_COLUMN_ICON_1",
				"Record_No",
				"FieldID"
		};

		// Populate UI
		int[] to = new int[] { R.id.icon, R.id.word, R.id.definition };

		SimpleCursorAdapter simpleAdapter = new SimpleCursorAdapter(
				context, R.layout.result, rsesultsCursor, from, to);
		searchMusic.listView.setAdapter(simpleAdapter);


	}

	/**
	 * Stored statically so it outlives the activity instance; request code 41 in onStringSelected
	 * forwards to it.
	 */
	public static void setListener(OnStringSelectedListener listener) {
		searchMusic.listener = listener;
	}

	/**
	 * Turns intent data back into a buffer index and gives -1 for null, non-numeric or
	 * out-of-range text: "3" gives 3, while "120" and "-2" give -1 because the buffers hold 100
	 * entries.
	 */
	private static int parseRecordIndex(String value) {
		if (value == null) {
			return -1;
		}
		try {
			int index = Integer.parseInt(value);
			return (index >= 0 && index < searchMusic.recordIds.length && index < searchMusic.recordTypes.length) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Tests the low 16 bits one nibble at a time, starting from the lowest, and the first nibble
	 * that is all ones decides: 0x0F0F gives 0, 0x0FF0 gives 2, 0xF000 gives 4 and 0x0120 gives
	 * -1.
	 */
	private static int typeOf(int type) {

		if ( (type & 0x000F) ==  0x000F) {
			return 0;
		}
		if ( (type & 0x00F0) ==  0x00F0) {
			return 2;
		}
		if ( (type & 0x0F00) ==  0x0F00) {
			return 1;
		}
		if ( (type & 0xF000) ==  0xF000) {
			return 4;
		}

		return -1;
	}

	/**
	 * Request code 41 sets result 1006, forwards an empty string to the static listener and
	 * finishes. Code 5 creates a playlist named by the result. The resume bar then refreshes for
	 * code 40, or for code 2 only while playback is off.
	 */
	@Override
	public final void onStringSelected(String result, int requestCode) {

		CTrackInfo.debugLog();

		if (requestCode == 41) {
			CTrackInfo.debugLog();

			com.android.vending.licensing.b.a(preferences, "prefKeyTimer", false);
			setResult(1006, resultIntent);

			searchMusic.listener.onStringSelected("", 41);

			finish();
		} else {

			if (requestCode == 5) {
				menuHelper.createTrackPlaylist(result);
			}

			boolean bplaying = AudioService.isPlaybackOn(preferences);

			if (requestCode == 2 && !bplaying || requestCode == 40) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) 
	{
		new StringBuilder("TrackListUI::onActivityResult:: Start, reqCode=").append(requestCode).append(", ResultCode=").append(resultCode);
		CTrackInfo.debugLog();

		// A 1006 result from a started activity is passed on with a new empty Intent rather than
		// the static resultIntent, and this activity finishes too.
		if (resultCode == 1006) {
			CTrackInfo.debugLog();

			Intent resultIntent = new Intent();

			setResult(1006, resultIntent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Sets the static framework, trackInfo and listView that the search helpers and onResume rely
	 * on; onResume runs after this, so intent handling finds them set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		searchMusic.framework = AudioService.obtainFramework(this);
		searchMusic.trackInfo = new CTrackInfo();

		titleView = (TextView) findViewById(R.id.text);
		titleView.setText(ResourceHelper.getString(13439));

		searchMusic.listView = (ListView) findViewById(R.id.list);
		searchMusic.listView.setFastScrollEnabled(true);

		TrackListAdapter trackListAdapter = new TrackListAdapter(this);
		searchMusic.listView.setAdapter(trackListAdapter);

		Intent intent = getIntent();

		searchMusic.resultIntent = new Intent();		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		AudioService.setUiCallback(searchMusic.this);

		menuHelper = new AppUtils(1, this);

		menuHelper.setMenuListener(searchMusic.this);		
		menuHelper.setInflater(getLayoutInflater());
		menuHelper.setMenuCallback(searchMusic.this);

		// The menu helper's listeners, inflater, dirty mark and column counts are all set before
		// buildMainMenu runs.
		menuHelper.markDirty();
		menuHelper.setPortraitColumns(5);
		menuHelper.setLandscapeColumns(5);
		menuHelper.buildMainMenu();

		// The three popup actions are kept in static fields, and each click listener is handed
		// this activity.
		actionItemOne = new ActionItem();
		actionItemOne.setTitle(ResourceHelper.getString(13389));
		actionItemOne.setIcon(ResourceHelper.getInstance(searchMusic.this).getDrawable(2272));		
		actionItemOne.setClickListener(new PlayClickListener(this));

		actionItemTwo = new ActionItem();
		actionItemTwo.setTitle(ResourceHelper.getString(13393));
		actionItemTwo.setIcon(ResourceHelper.getInstance(searchMusic.this).getDrawable(2267));		
		actionItemTwo.setClickListener(new CreatePlaylistClickListener(this));

		actionItemThree = new ActionItem();
		actionItemThree.setTitle(ResourceHelper.getString(13178));
		actionItemThree.setIcon(ResourceHelper.getInstance(searchMusic.this).getDrawable(2313));		
		actionItemThree.setClickListener(new TrackActionClickListener(this));

		// Allow the user to pick a track item from the list.
		searchMusic.listView.setOnItemClickListener(new TrackItemClickListener());
		// Long-press handling for list items.
		searchMusic.listView.setOnItemLongClickListener(new TrackItemLongClickListener());

	}

	@Override
	public final void onTrackChanged(MenuItemData menuItemData) {
	}

	/**
	 * onResume reads getIntent, so replacing the intent here makes a search delivered to a running
	 * activity take effect instead of the one that first started it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			CTrackInfo.debugLog();


			String idstring = intent.getDataString();

			// A missing or invalid index ends handling here and leaves the list as it was.
			int iRecord = searchMusic.parseRecordIndex(idstring);
			if (iRecord < 0) {
				return;
			}
			int aRecord = searchMusic.recordIds[iRecord];
			int mfieldType = searchMusic.recordTypes[iRecord];

			// The picked entry is copied into slot 0 and the count is set to 1, so the buffers now
			// describe only this record.
			searchMusic.recordTypes[0] = mfieldType;
			searchMusic.recordIds[0] = aRecord;
			searchMusic.recordCount= 1;

			MatrixCursor rsesultsCursor = new MatrixCursor(new String[] {
					BaseColumns._ID,
					"SUGGEST_COLUMN_ICON_1",
					"Record_No",
					"FieldID"
			});

			String mLabel = null;

			searchMusic.framework.Pellatia_Command_GetTrackInfo(aRecord, searchMusic.trackInfo);

			int fieldType = searchMusic.typeOf(mfieldType);

			switch (fieldType) {
			case 1:
			case 10:
			case 16:
				mLabel = ResourceHelper.getString(13459) + searchMusic.trackInfo.m_sArtist;
				break;

			case 2:
			case 11:
			case 17:
				mLabel = ResourceHelper.getString(13458) + searchMusic.trackInfo.m_sAlbum;
				break;

			case 4:
			case 12:
			case 19:
				mLabel = ResourceHelper.getString(13464) + searchMusic.trackInfo.m_sGenre;
				break;

			case 0:
				mLabel = ResourceHelper.getString(13466) + searchMusic.trackInfo.m_sTitle;
				break;
			}

			rsesultsCursor.newRow()
			.add(Integer.valueOf(0))
			.add(ResourceHelper.getInstance(searchMusic.this).getDrawableId(2059))
			.add(searchMusic.trackInfo.m_sTitle)
			.add(mLabel);

			String[] from = new String[] {
					"SUGGEST_COLUMN_ICON_1",
					"Record_No",
					"FieldID"
			};

			// Populate UI
			int[] to = new int[] { R.id.icon, R.id.word, R.id.definition };

			SimpleCursorAdapter simpleAdapter = new SimpleCursorAdapter(
					searchMusic.this, R.layout.result, rsesultsCursor, from, to);
			searchMusic.listView.setAdapter(simpleAdapter);



		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			// Check if the Database is busy and block + finish this activity
			boolean busy = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bBusyinBuildDB", false);
			// finish() does not return early, so return right after it.
			if (busy) {
				finish();
				return;
			}

			if (searchMusic.framework == null) {
				searchMusic.framework = AudioService.obtainFramework(this);
			}
			searchMusic.framework.Pellatia_Command_ResetSearchParams();

			String query = intent.getStringExtra(SearchManager.QUERY);

			// maxRecords caps how many distinct records all the words together may add.
			searchAndShow(searchMusic.this, query, searchMusic.maxRecords);
		}
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the menu, then the popup, and each of these consumes the key. Only
		// when neither is showing does it release the seek bar, clear "bautoMinimize" and fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuHelper.isMenuShowing()) {
				menuHelper.dismissMenu();
				return true;
			}

			if (dialogHolder != null && dialogHolder.popupWindow.isShowing()) {
				dialogHolder.dismiss();
				return true;
			}			

			ResumeBar.releaseSeekBar();

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("bautoMinimize", false);
			editor.commit();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// Clears the framework's search parameters and the static buffers on the way out; because
		// the buffers are shared, results that searchTracks left for suggestions are cleared too.
		super.onDestroy();

		// Reset the search state
		searchMusic.framework.Pellatia_Command_ResetSearchParams();

		// Clear the result buffers
		for (int i = 0; i < searchMusic.maxRecords; i++) {
			searchMusic.recordIds[i] = 0;
			searchMusic.recordTypes[i] = 0;
		}
		searchMusic.recordCount = 0;


	}
}

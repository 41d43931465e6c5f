/*
 * Lists playlists: two fixed system entries from string resources, followed by the custom
 * playlists (id 14) that the command framework reports. A tap opens the chosen list in
 * FavoriteTrackListUI or TrackListUI. The static name lists are rebuilt in each onResume, and
 * getPlayListName and getPlayListType map list positions onto them with the system entries first.
 * Menu actions create, remove, sort and import playlists from the MediaStore; creation goes
 * through FavoriteAddUI and comes back in onActivityResult. Child results 999, 1006, 1010 and
 * cancel are passed up by finishing with the same or a mapped code.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.menu.MainMenuButton;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.MenuItemData;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResultCallback;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.searchMusic;

import java.util.ArrayList;

public class FavoriteUI extends ListActivity implements
		OnStringSelectedListener, ResultCallback {
	QuickActionPopup dialog;
	SharedPreferences preferences;
	public static CCommandFramework commandFramework;
	/**
	 * Custom playlist names, kept in the order set by optionsMenu.sortList. Static and final, so
	 * they are cleared and refilled, never replaced.
	 */
	final static ArrayList favoriteNames = new ArrayList();
	final static ArrayList systemListNames = new ArrayList();
	public PlaylistAdapter favoriteAdapter;
	private AppUtils optionsMenu;
	private MainMenuButton popupPanel;
	private TextView titleView;
	/**
	 * First visible row, saved on a tap and restored in onResume after the adapter is recreated.
	 */
	private int scrollPosition;
	static Intent resultIntent;
	ActionItem actionSheetFirst, actionSheetSecond;
	int selectedPosition;
	View rootView;
	static Bitmap coverBitmap;

	/**
	 * Positions below the system count map directly; later ones subtract it. With two system
	 * names, index 3 gives favoriteNames[1]. Past the end, the list get throws
	 * IndexOutOfBoundsException.
	 */
	public static String getPlayListName(int index) {
		if (index < systemListNames.size())
			return (String) systemListNames.get(index);
		else
			return (String) favoriteNames.get(index - systemListNames.size());
	}

	/**
	 * Ids of 14 and above open FavoriteTrackListUI; lower ids open TrackListUI with the sort
	 * option shown. Both use request 9999.
	 */
	private void openPlayList(int plid, String name) {
		Intent intent = new Intent();
		// check for system playlist
		if (plid >= 14) {
			// customized playlist
			intent.setClassName(getPackageName(),
					"com.pellatia.library.FavoriteTrackListUI");
		} else {			
			intent.setClassName(getPackageName(),
					"com.pellatia.library.TrackListUI");
			intent.putExtra("displaySortOption", true);
		}
		intent.putExtra("PlayListName", name);
		intent.putExtra("PlayListId", plid);

		startActivityForResult(intent, 9999);
	}

	/**
	 * System index 0 gives 7, index 1 gives 8, and any other system index gives 15. onResume adds
	 * exactly two system names, so every custom position gives 14.
	 */
	public static int getPlayListType(int index) {
		if (index < systemListNames.size()) {
			if (index == 0)
				return 7;
			if (index == 1)
				return 8;
			else
				return 15;
		} else {
			return 14;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Establish handlers and helpers for local UI actions such as the context
	 * menu.
	 * 
	 */
	private void initView() {
		// Apply Appearance and set title
		RelativeLayout main = (RelativeLayout) findViewById(R.id.genericlist_rl_rootMain);
		// Called from onCreate, from every onResume, and when request 9994 returns 1009. It
		// recreates the popup panel and sets the fixed title.
		ResourceHelper helper = ResourceHelper.getInstance(this);
		Drawable bgImage = helper.getDrawable(2076);
		main.setBackgroundDrawable(bgImage);
		titleView = (TextView) findViewById(R.id.generic_tv_title);

		// Apply Back Button Listener
		AppUtils.setupBackButton(this);

		// Apply Extra Listener Menu
		popupPanel = new MainMenuButton(this, preferences);
		popupPanel.setPlayList(optionsMenu);
		popupPanel.disableTab(14);
		AppUtils.setupExtraMenuButton(this, popupPanel);
		AppUtils.setupOptionButton(this);

		// Apply Title
		final String title = ResourceHelper.getString(13328);
		if (titleView == null) {
			setTitle(title);
		} else {
			titleView.setText(title);
		}
	}

	/**
	 * Handles a click on an options menu item.
	 * 
	 * @param item
	 *            Menu item object that's been clicked
	 * 
	 */
	@Override
	public final void onTrackChanged(MenuItemData item) {
		final int id = item.getActionId();
		// Action 6 needs at least one custom name and offers them as choices. Actions 6 and 16
		// both still reach handleMenuAction at the end.
		if (id == 6) {
			if (favoriteNames.size() == 0) {
				Toast
						.makeText(
								this,
								ResourceHelper
										.getString(13494),
								Toast.LENGTH_SHORT).show();
				return;
			}
			optionsMenu.setChoices((String[]) favoriteNames
					.toArray(new String[0]));

		} else if (id == 16) {
			// The custom count is read before and after the import; a difference selects toast
			// 13341, no difference selects 13342.
			final int[] favCount = new int[1];
			final int[] favCountAfter = new int[1];
			// Get custom playlist count first.
			String[] favNames = FavoriteUI.commandFramework
					.Pellatia_Command_GetFavoriteCount(14, favCount, null);
			// Query the MediaStore for all local music playlists and import
			// them with their file paths.
			String playlistName = null;
			int playlistId = -1;
			String path = null;
			ArrayList filePaths = new ArrayList();
			// Each MediaStore playlist is imported under its own name with the DATA paths of its
			// members. An id of 0 or below imports an empty path list. Any exception ends the
			// loop, but the imports already made stay, and the names are still reloaded.
			try {
				String[] proj = new String[] {
						MediaStore.Audio.Playlists._ID,
						MediaStore.Audio.Playlists.NAME };
				Cursor pcur = managedQuery(
						MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj,
						null, null, null);
				// On an empty cursor, isAfterLast is true after moveToFirst, so the loop body
				// never runs.
				pcur.moveToFirst();
				while (pcur.isAfterLast() == false) {
					playlistId = pcur.getInt(0);
					playlistName = pcur.getString(1);
					filePaths.clear();
					if (playlistId > 0) {
						String[] proj2 = new String[] { MediaStore.Audio.Playlists.Members.DATA };
						Cursor pcur2 = managedQuery(
								MediaStore.Audio.Playlists.Members
										.getContentUri("external", playlistId),
								proj2, null, null, null);
						pcur2.moveToFirst();
						while (pcur2.isAfterLast() == false) {
							path = pcur2.getString(0);
							filePaths.add(path);
							CTrackInfo.debugLog();
							pcur2.moveToNext();
						}
					}
					String[] ppath = new String[filePaths.size()];
					filePaths.toArray(ppath);
					FavoriteUI.commandFramework
							.Pellatia_Command_ImportSystemPlaylist(playlistName,
									ppath, filePaths.size());
					CTrackInfo.debugLog();
					pcur.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Names are reloaded from the framework and re-sorted, then the adapter is rebound so
			// the list redraws.
			favoriteNames.clear();
			// Get custom playlist count. Load names in favoriteNames.
			favNames = FavoriteUI.commandFramework
					.Pellatia_Command_GetFavoriteCount(14, favCountAfter, null);
			for (int i = 0; i < favCountAfter[0]; i++)
				favoriteNames.add(favNames[i]);

			optionsMenu.sortList(favoriteNames.size(), favoriteNames);

			ListView list1 = (ListView) findViewById(android.R.id.list);

			list1.setAdapter(favoriteAdapter);
			if (favCount[0] != favCountAfter[0]) {
				Toast
						.makeText(
								this,
								ResourceHelper
										.getString(13341),
								Toast.LENGTH_LONG).show();

			} else
				Toast.makeText(
						this,
						ResourceHelper.getString(13342),
						Toast.LENGTH_LONG).show();
		}
		optionsMenu.handleMenuAction(id);
	}

	/**
	 * Callback for a string result tied to an event code.
	 * 
	 * @param data
	 *            Result data.
	 * @param listener
	 *            Event code.
	 */
	@Override
	public final void onStringSelected(String data, int listener) {
		// finish() does not stop this method. A 39 falls through the later checks, and none of
		// them matches it.
		if (listener == 39) {
			// Build intent and send out
			Intent intent = AppUtils.buildTrackIntent(data);
			setResult(999, intent);
			finish();
		}

		if (listener == 41) {
			// Don't remember timer resume
			com.android.vending.licensing.b.a(preferences, "prefKeyTimer", false);
			resultIntent = new Intent();
			setResult(1006, resultIntent);
			finish();
		} else {
			// Code 5 is a new playlist name. A case-insensitive duplicate is refused; otherwise
			// FavoriteAddUI opens under request 9997, and the list itself only changes when that
			// result arrives.
			if (listener == 5) {
				for (int i = 0; i < favoriteNames.size(); i++) {
					if (((String) favoriteNames.get(i))
							.equalsIgnoreCase(data)) {
						Toast
								.makeText(
										this,
										ResourceHelper
												.getString(13504),
										Toast.LENGTH_SHORT).show();
						return;
					}
				}

				ListView list1 = (ListView) findViewById(android.R.id.list);
				list1.setAdapter(favoriteAdapter);
				Intent intent = new Intent();
				String packageName = getPackageName();
				intent.setClassName(packageName, "com.pellatia.library.FavoriteAddUI");
				intent.putExtra("PlayListId", 0);
				intent.putExtra("PlayListName", data);
				startActivityForResult(intent, 9997);
			} else if (listener == 6) {
				// Remove the named list
				int result = FavoriteUI.commandFramework
						.Pellatia_Command_RemoveCustomPlayList(14, data);
				if (result == 0) {
					for (int i = 0; i < favoriteNames.size(); i++) {
						if (((String) favoriteNames.get(i))
								.equalsIgnoreCase(data)) {
							favoriteNames.remove(i);
							break;
						}
					}

					ListView list1 = (ListView) findViewById(android.R.id.list);
					list1.setAdapter(favoriteAdapter);
				} else
					Toast.makeText(
							getApplicationContext(),
							ResourceHelper.getString(13327),
							Toast.LENGTH_SHORT).show();
			}
			// Code 0 re-sorts the custom names and rebinds so the new order shows.
			if (listener == 0) {
				optionsMenu.sortList(favoriteNames.size(), favoriteNames);
				ListView list1 = (ListView) findViewById(android.R.id.list);
				list1.setAdapter(favoriteAdapter);
			}

			// Update resume bar anyway if not playing and resume on command
			// received
			boolean playbackOn = AudioService.isPlaybackOn(preferences);
			if ((listener == 2 && playbackOn == false)
					|| listener == 40) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Same handling of request 9994 as the track list, but it rebuilds the standard menu.
		if (requestCode == 9994) {
			if (resultCode == 1009) {
				initView();
				optionsMenu.buildStandardMenu();
			}
			return;
		}

		if (resultCode == 1006) {
			setResult(1006, new Intent());
			finish();
			return;
		}

		switch (requestCode) {
		// Request 9999 comes from openPlayList. 999 passes the track intent up, 1010 becomes a
		// cancel, and other codes keep this screen open.
		case 9999:
			if (resultCode == 999) {
				setResult(resultCode, data);
				finish();
				break;
			}
			if (resultCode == 1010) { // Callback from TrackList in search case
				setResult(RESULT_CANCELED, data);
				finish();
			}
			break;

		case 9997:
			// The returned list is created as id 14 and opened at once. Its name is appended
			// unsorted; the next onResume sorts it in.
			if (resultCode == 1000) {
				String filename = data.getStringExtra("FavListName");
				int[] fileIds = data.getIntArrayExtra("FavTrackIds");
				int count = data.getIntExtra("FavTrackCount", 0);
				int result = FavoriteUI.commandFramework
						.Pellatia_Command_CreateCustomPlayList(14, filename,
								fileIds, count, 0);

				if (result < 0) {
					Toast.makeText(getApplicationContext(),
							String.format(ResourceHelper.getString(13483), filename),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					openPlayList(14, filename);
					favoriteNames.add(filename);
					ListView list1 = (ListView) findViewById(android.R.id.list);
					list1.setAdapter(favoriteAdapter);
				}
			}
			break;

		default:
			// Exit and save intent for main activity to pick up
			if (resultCode == 999) {
				setResult(999, data);
				finish();
			}
			if (resultCode == 1010) { // Callback from TrackList in search case
				setResult(RESULT_CANCELED, data);
				finish();
			}
			if (resultCode == RESULT_CANCELED) { // Callback from TrackList in default case
				setResult(RESULT_CANCELED, data);
				finish();
			}
			break;
		}
	}

	/**
	 * Fence for orientation change so we can get new coordinates for menu list.
	 * 
	 * @param cfg
	 *            new configuration
	 */

	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		optionsMenu.dismissMenu();
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            Bundle for state reconstruction
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyOrientation(this);
		// finish() only requests the close, so the rest of onCreate still runs when the service is
		// not running.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}

		ResourceHelper helper = ResourceHelper.getInstance(this);
		setContentView(R.layout.generic_list);
		FavoriteUI.commandFramework = AudioService.obtainFramework(this);
		// The menu grid uses 3 columns in portrait and 6 in landscape. It is built before
		// initView, which hands optionsMenu to the popup panel.
		optionsMenu = new AppUtils(3,
				this);
		optionsMenu.setMenuListener(this);
		optionsMenu.setInflater(getLayoutInflater());
		optionsMenu.setMenuCallback(this);
		optionsMenu.markDirty();
		optionsMenu.setPortraitColumns(3);
		optionsMenu.setLandscapeColumns(6);
		optionsMenu.buildStandardMenu();		

		initView();

		// The cover is scaled to thumbnail size only when the resource loaded; otherwise it stays
		// null.
		coverBitmap = ResourceHelper.getInstance(this).getBitmap(
				2345);
		if (null != coverBitmap)
			coverBitmap = Bitmap.createScaledBitmap(coverBitmap, CTrackInfo
					.getThumbnailWidth(this), CTrackInfo
					.getThumbnailHeight(this), true);

		// Two action items are built, each with a title, an icon and a click listener that is
		// given this activity.
		actionSheetFirst = new ActionItem();
		actionSheetFirst.setTitle(ResourceHelper
				.getString(13396));
		actionSheetFirst.setIcon(helper
				.getDrawable(2278));
		actionSheetFirst
				.setClickListener(new RemovePlaylistClickListener(this));
		actionSheetSecond = new ActionItem();
		actionSheetSecond.setTitle(ResourceHelper
				.getString(13394));
		actionSheetSecond
				.setIcon(helper.getDrawable(2267));
		actionSheetSecond
				.setClickListener(new PlaylistPlayClickListener(this));
	}

	/**
	 * Key input handler. For key presses during state-dependent cases such as
	 * progress dialogs.
	 * 
	 * @param keyCode
	 *            Key press event code.
	 * @param event
	 *            Object that encapsulates key event details.
	 * @return true if event was consumed, otherwise false
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Same key order as the track list: options menu, popup panel, then quick-action popup.
		// Each one showing consumes Back.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			optionsMenu.toggleMenu(findViewById(android.R.id.list));
			bRet = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Check: If options menu is visible, send key to menu first
				if (optionsMenu.isMenuShowing()) {
					optionsMenu.dismissMenu();
					return true;
				}

				if (popupPanel != null && popupPanel.isPopupShowing()) {
					popupPanel.dismissPopup();
					return true;
				}

				if (dialog != null && dialog.popupWindow.isShowing()) {
					dialog.dismiss();
					return true;
				}
				ResumeBar.releaseSeekBar();
			}
			// Pass all other keypresses back up to parent
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Handler for play list selections. Opens the selected play list.
	 * 
	 * @param l
	 *            Handle to list view.
	 * @param v
	 *            View that was clicked.
	 */

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Saves the scroll position, then maps the tapped position to a playlist type and name.
		scrollPosition = l.getFirstVisiblePosition();
		openPlayList(FavoriteUI.getPlayListType(position), FavoriteUI
				.getPlayListName(position));
	}

	@Override
	protected void onPause() {
		if (optionsMenu.isMenuShowing())
			optionsMenu.dismissMenu();
		super.onPause();
	}

	/**
	 * Reloads the play list names and refreshes the list.
	 */
	@Override
	protected void onResume() {
		
		searchMusic.resetSearch();
		searchMusic.setListener(this);
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);
		initView();

		// Both lists are rebuilt on every resume: the two system names first, then the custom
		// names from the framework, sorted.
		favoriteNames.clear();

		systemListNames.clear();
		systemListNames.add(ResourceHelper
				.getString(13410));
		systemListNames.add(ResourceHelper
				.getString(13411));

		final int[] favCount = new int[1];
		String[] favNames = FavoriteUI.commandFramework
				.Pellatia_Command_GetFavoriteCount(14, favCount, null);
		for (int i = 0; i < favCount[0]; i++)
			favoriteNames.add(favNames[i]);

		// Sorted
		optionsMenu.sortList(favoriteNames.size(), favoriteNames);

		final ListView list = (ListView) findViewById(android.R.id.list);
		// A new adapter is made on each resume, and the saved scroll position is applied after
		// binding.
		favoriteAdapter = new PlaylistAdapter(this);

		list.setAdapter(favoriteAdapter);
		list.setSelectionFromTop(scrollPosition, 0);
		list.setOnItemLongClickListener(new PlaylistItemLongClickListener(this));
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);

		Animation flyin = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.flyin);
		View list1 = findViewById(android.R.id.list);
		list1.setAnimation(flyin);
		flyin.start();
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		
		com.android.vending.licensing.b.a(preferences, "bBusyinBuildDB", true);
		// An indeterminate, non-cancelable dialog is handed to PlaylistDatabaseBuildRunnable on a
		// separate thread; this method returns without waiting.
		final ProgressDialog dialog = ProgressDialog.show(this, "", ResourceHelper.getString(13440), true);

		Thread iconBuilder = new Thread(new PlaylistDatabaseBuildRunnable(this,
				dialog));
		iconBuilder.start();
	
		return super.onSearchRequested();
	}

	@Override
	public void onStop() {		
		super.onStop();
	}
}

/*
 * Shows the tracks of one playlist in a reorderable touch list and returns the chosen track to the
 * calling activity as result 999. For the custom playlist id 14 it also lets the user rename or
 * edit the list. onCreate copies the playlist name and id from the launching intent into static
 * fields, so they outlive the instance and other classes in the package can reach them. onResume
 * rebuilds trackIds through the command framework and binds a fresh adapter, or hands loading to
 * FavoriteTrackListInitTask for other ids. Menu actions, service string callbacks and
 * child-activity results all end either in the options-menu helper or in finish() with a result
 * code for the parent to act on.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class FavoriteTrackListUI extends ListActivity implements
		OnStringSelectedListener, ResultCallback {
	/**
	 * Quick-action popup; it is only read here, so that Back can dismiss it while it is non-null
	 * and showing.
	 */
	QuickActionPopup dialog;
	/**
	 * Set in onCreate: true only when the name stored under "PlayListName" equals this playlist's
	 * name exactly (case-sensitive compareTo).
	 */
	boolean isDefaultName = false;
	ActionItem actionSheetFirst, actionSheetSecond, actionSheetThird;
	SharedPreferences preferences;
	/**
	 * Static, so a second instance overwrites them. trackCount bounds every loop over trackIds and
	 * is the count shown in the title.
	 */
	static int playListId, trackCount;
	static String playListName;
	FavoriteTrackListAdapter adapter;
	static CCommandFramework commandFramework;
	static CTrackInfo trackInfo;
	/**
	 * Raw list of Integer file ids, one per list position. onResume stores -1 where a lookup
	 * failed, and the list is refilled after FavoriteAddUI returns.
	 */
	static ArrayList trackIds;
	public static Bitmap coverBitmap;
	private MainMenuButton popupPanel;
	private TextView titleView;
	AppUtils optionsMenu;
	TouchListView touchList;
	private FavoriteTrackListInitTask loadTask;
	/**
	 * Both listeners are created with the instance, before onCreate, and are attached to the touch
	 * list there.
	 */
	private OnItemSelectedListener removeListener = new TouchListRemoveListener();
	private OnItemMovedListener dropListener = new TouchListDropListener(
			this);
	int selectedPosition;
	static Intent resultIntent;
	View rootView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from onCreate after setContentView and again when request 9994 returns 1009. Each
	 * call builds a new MainMenuButton bound to the current optionsMenu.
	 */
	private void initView() {
		// Apply Appearance and find title view
		RelativeLayout main = (RelativeLayout) findViewById(R.id.generictouchlist_rl_rootMain);
		ResourceHelper helper = ResourceHelper.getInstance(this);
		Drawable backgroundImage = helper
				.getDrawable(2076);
		main.setBackgroundDrawable(backgroundImage);
		titleView = (TextView) findViewById(R.id.generic_tv_title);

		// Apply Back Button Listener
		AppUtils.setupBackButton(this);

		// Apply Extra Listener Menu
		popupPanel = new MainMenuButton(this, preferences);
		popupPanel.setPlayList(optionsMenu);
		popupPanel.disableTab(14);
		AppUtils.setupExtraMenuButton(this, popupPanel);
		AppUtils.setupOptionButton(this);
	}

	/**
	 * Helper function to update on-screen title to display name and # of tracks
	 * 
	 * @param playlistName
	 *            Name of playlist.
	 * @param count
	 *            Number of tracks in list.
	 */
	final void updateTitle(String playlistName, int count) {
		// Counts 0 and 1 use string 13454; any other count, negatives included, uses 13455. For
		// example, name "Road" with count 3 gives "Road (3 " + string 13455 + ")".
		final String title = (count == 0 || count == 1) ? playlistName + " ("
				+ count + " " + ResourceHelper.getString(13454) + ")"
				: playlistName + " (" + count + " "
						+ ResourceHelper.getString(13455) + ")";

		// Falls back to the window title when the layout has no generic_tv_title view.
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
		// Actions 11 and 12 only proceed for playlist id 14. For any other id they show a toast
		// and return before the menu helper sees them.
		final int id = item.getActionId();

		switch (id){
		case 11:{
			if (playListId != 14) {
				Toast.makeText(getApplicationContext(),
						String.format(ResourceHelper.getString(13492), playListName),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else {								
				// Action 11 opens FavoriteAddUI with the current name and track ids. Its answer
				// comes back through onActivityResult under request 9997.
				Intent intent = new Intent();
				String packageName = getPackageName();
				intent.setClassName(packageName,
						"com.pellatia.library.FavoriteAddUI");
				intent.putExtra("PlayListId", 0);
				intent.putExtra("PlayListName", playListName);
				intent.putExtra("PlayListId", 0);
				// putIntegerArrayListExtra expects Integers; trackIds holds only Integer values,
				// added in onResume and onActivityResult.
				intent.putIntegerArrayListExtra("FavTrackIds", trackIds);				
				startActivityForResult(intent, 9997);
			}		
			break;
		}
		case 12:{
			if (playListId != 14) {
				Toast.makeText(getApplicationContext(),
						String.format(ResourceHelper.getString(13506), playListName),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else{
				// Action 12 is refused when this playlist matches the one saved in preferences:
				// same id and same name ignoring case.
				int lastPlayListId = preferences.getInt("PlayListId", 0);
				String tempListName = preferences.getString("PlayListName", "");
				if(lastPlayListId ==playListId && tempListName.compareToIgnoreCase(playListName) ==0)
				{
					Toast.makeText(getApplicationContext(),
							String.format(ResourceHelper.getString(13507), playListName),
							Toast.LENGTH_SHORT).show();
					return;					
				}				
			}			
			// After the checks pass, the name is handed to the menu helper and control falls
			// through to default, so handleMenuAction(12) also runs.
			optionsMenu.setUrlText(playListName);
			// Falls through to the default menu handling
		}
		default:{
			optionsMenu.handleMenuAction(id);
			break;
		}
		}		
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
		// finish() does not return, so code 39 goes on through the checks below. None of them
		// match 39, so nothing more happens.
		if (listener == 39) {
			// Build intent and send out
			Intent intent = AppUtils.buildTrackIntent(data);
			setResult(999, intent);
			finish();
		}

		if (listener == 41) {
			// Don't remember timer resume
			com.android.vending.licensing.b.a(preferences,
					"prefKeyTimer", false);
			setResult(1006, new Intent());
			finish();
		} else {
			// Code 12 renames the playlist to data. It is rejected when data equals the current
			// name or any existing id-14 playlist name, ignoring case.
			if (listener == 12){
				int[] trackType = new int[1];
				if(data.compareToIgnoreCase(playListName)==0)
				{
					Toast.makeText(getApplicationContext(),
							ResourceHelper.getString(13508),
							Toast.LENGTH_SHORT).show();				
					return;				
				}
				// The call writes the number of names into trackType[0] and returns the names;
				// only that many entries are compared.
				String[] favoriteNames = commandFramework.Pellatia_Command_GetFavoriteCount(
						14, trackType, null);
				for(int i=0;i<trackType[0];i++)
				{
					if(favoriteNames[i].compareToIgnoreCase(data)==0)
					{
						Toast.makeText(getApplicationContext(),
								ResourceHelper.getString(13509),
								Toast.LENGTH_SHORT).show();				
						return;					
					}
				}

				if (trackCount < 0) {
					Toast.makeText(getApplicationContext(),
							ResourceHelper.getString(13327),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The rename is done as remove-then-create with the same ids. oldName is kept so a
				// failed create can put the list back under its old name.
				final String oldName = FavoriteTrackListUI.playListName;
				int result = commandFramework.Pellatia_Command_RemoveCustomPlayList(
						14,
						FavoriteTrackListUI.playListName);
				if(result <0) {
					Toast.makeText(getApplicationContext(),
							ResourceHelper.getString(13327),
							Toast.LENGTH_SHORT).show();
					return;					
				}
				FavoriteTrackListUI.playListName = data;
				// Unboxes the first trackCount entries, so trackIds must hold at least that many;
				// -1 placeholders are copied as they are.
				final int[] fileIds = new int[trackCount];
				for (int i = 0; i < trackCount; i++)
					fileIds[i] = (Integer) trackIds.get(i);
				result = commandFramework.Pellatia_Command_CreateCustomPlayList(
						14, data, fileIds, trackCount,0);

				if (result < 0) {
					commandFramework.Pellatia_Command_CreateCustomPlayList(
							14, oldName, fileIds, trackCount, 0);
					FavoriteTrackListUI.playListName = oldName;
					Toast.makeText(getApplicationContext(),
							String.format(ResourceHelper.getString(13483), data),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The title changes only after the create under the new name succeeded.
				updateTitle(playListName, trackCount);
			}
			// Update resume bar anyway if not playing and resume on command received
			boolean playbackStatus = AudioService.isPlaybackOn(preferences);
			// The resume bar is refreshed for code 2 while nothing is playing, and for code 40 at
			// any time.
			if ((listener == 2 && playbackStatus == false)
				|| listener == 40) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 9994 is handled first and always returns. Only result 1009 rebuilds the view and
		// the playlist menu.
		if(requestCode == 9994){
			if(resultCode == 1009){
				initView();
				optionsMenu.buildPlaylistMenu();
			}
			return;
		}
		
		// Result 1006 from any other request is passed straight up, so every activity in the chain
		// finishes in turn.
		if(resultCode == 1006){
			setResult(1006, new Intent());
			finish();
			return;
		}	
		
		switch (requestCode) {
		// Result 1000 from FavoriteAddUI carries name, ids and count. They are written under the
		// current playListId with a new CCommandFramework rather than the static one.
		case 9997:		
				if (resultCode == 1000) {
					String filename = data.getStringExtra("FavListName");
					int[] fileIds = data.getIntArrayExtra("FavTrackIds");
					int count = data.getIntExtra("FavTrackCount", 0);
					
					int result = new CCommandFramework().Pellatia_Command_CreateCustomPlayList(
							FavoriteTrackListUI.playListId, filename, fileIds, count,0);
					if (result < 0) {	
						Toast.makeText(getApplicationContext(),
								String.format(ResourceHelper.getString(13483), filename),
								Toast.LENGTH_SHORT).show();
						return;
					}
					else {						
						// On success the count and ids are replaced wholesale and the adapter is
						// rebound so the list redraws from trackIds.
						FavoriteTrackListUI.trackCount = count;
						FavoriteTrackListUI.trackIds.clear();
						for (int i = 0; i < count; i++) 
							FavoriteTrackListUI.trackIds.add(fileIds[i]);
						
						touchList.setAdapter(adapter);						
						break;
					}
				} else
					break;
		// Reached for requests other than 9994 and 9997. Result 999 keeps its intent; 1010 and
		// cancel both leave as RESULT_CANCELED.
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
		}
	}

	/**
	 * Fence for orientation change so we can get new coordinates for menu list.
	 * 
	 * @param newConfig
	 *            new configuration
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Dismiss options menu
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
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// finish() only requests the close, so onCreate still runs to the end when the service is
		// not running.
		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}
		
		ResourceHelper helper = ResourceHelper.getInstance(this);
		// The menu grid uses 2 columns in portrait and 4 in landscape, and is built once the
		// listener, inflater and callback are set.
		optionsMenu = new AppUtils(4, this);
		optionsMenu.setMenuListener(this);
		optionsMenu.setInflater(getLayoutInflater());
		optionsMenu.setMenuCallback(this);
		optionsMenu.markDirty();
		optionsMenu.setPortraitColumns(2);
		optionsMenu.setLandscapeColumns(4);
		optionsMenu.buildPlaylistMenu();
		// Stored statically so that onResume, onStringSelected and onListItemClick all use one
		// framework instance.
		FavoriteTrackListUI.commandFramework = AudioService
				.obtainFramework(this);
		FavoriteTrackListUI.trackInfo = new CTrackInfo();
		FavoriteTrackListUI.trackIds = new ArrayList();
		Intent intent = getIntent();
		FavoriteTrackListUI.playListName = intent.getStringExtra("PlayListName");
		// PlayListId defaults to 14 when the intent lacks it; the cover bitmap is then loaded for
		// that id.
		FavoriteTrackListUI.playListId = intent.getIntExtra("PlayListId",14);		
		coverBitmap = CTrackInfo.loadScaledResourceBitmap(this, playListId);

		String defaultPlaylistName = ResumeBar.readString("PlayListName", preferences);
		if(defaultPlaylistName.compareTo(playListName)!= 0)
			isDefaultName = false;
		else
			isDefaultName = true;

		// Three action items are built, each with a title, an icon and a click listener that is
		// given this activity.
		actionSheetFirst = new ActionItem();
		actionSheetFirst.setTitle(ResourceHelper
				.getString(13395));
		actionSheetFirst.setIcon(helper
				.getDrawable(2278));
		actionSheetFirst
				.setClickListener(new FavoriteTrackListClickListener(this));

		actionSheetSecond = new ActionItem();
		actionSheetSecond.setTitle(ResourceHelper
				.getString(13393));
		actionSheetSecond
				.setIcon(helper.getDrawable(2267));
		actionSheetSecond.setClickListener(new PlayTrackClickListener(this));
		actionSheetThird = new ActionItem();
		actionSheetThird.setTitle(ResourceHelper
				.getString(13178));
		actionSheetThird.setIcon(helper
				.getDrawable(2313));
		actionSheetThird
				.setClickListener(new TrackListRefreshClickListener(this));


		// The layout must be set before initView and getListView, which look up views in it.
		setContentView(R.layout.generic_touchlist);
		initView();
		// Init view components		
		touchList = (TouchListView) this.getListView();
		touchList.setFastScrollEnabled(true);
		// The adapter field is still unset here; onResume creates and binds the real adapter.
		this.setListAdapter(adapter);
		touchList.setDropListener(dropListener);
		touchList.setRemoveListener(removeListener);
		touchList
				.setOnItemLongClickListener(new TrackItemLongClickListener(this));
		ActionItem.applyPreferences(preferences,this);

		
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
		// Menu toggles the options menu. Back closes, in order, the options menu, the popup panel
		// and the quick-action popup, stopping at the first one showing. Otherwise it releases the
		// seek bar and passes the key on.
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
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Handler for track item selections. Returns the selected track to the
	 * track player.
	 * 
	 * @param l
	 *            Handle to list view.
	 * @param v
	 *            View that was clicked.
	 */

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The player is not started here. The intent goes back as result 999 with the playlist,
		// position and title, and the parent activity starts the player.
		Intent intent = new Intent();
		String packageName = getPackageName();
		final String trackPlayerClassName = CTrackInfo.getPlayerUiClassName();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Just start TrackPlayerUI in same task.
		int lastPlayListId = playListId;
		intent.setClassName(packageName, trackPlayerClassName);
		intent.putExtra("PlayListId", playListId);
		intent.putExtra("PlayListName", playListName);
		int index = FavoriteTrackListUI.commandFramework.Pellatia_Command_GetTrackCount(
				playListId, playListName);
		intent.putExtra("IndexNo", position);
		// Assumes each row view carries a TrackViewHolder2 as its tag.
		TrackViewHolder2 holder = (TrackViewHolder2) v.getTag();
		intent.putExtra("TrackTitle", holder.titleView.getText());
		intent.putExtra("CallFromNotification", 0);
		setResult(999, intent);
		finish();
	}

	@Override
	protected void onPause() {
		if (optionsMenu.isMenuShowing())
			optionsMenu.dismissMenu();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		// Registers this activity with search and with AudioService, so their events arrive
		// through onStringSelected.
		searchMusic.resetSearch();
		searchMusic.setListener(this);
		// Register a listener for stringSelected (String data, int
		// listenerCode)
		AudioService.setUiCallback((OnStringSelectedListener) this);
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);

		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);

		// For id 14 the list is reloaded on the UI thread, asking for one entry at each position
		// j. rc 0 stores the id, anything else stores -1; count 3 with the middle lookup failing
		// gives [a, -1, c].
		if (playListId == 14) {
			trackCount = FavoriteTrackListUI.commandFramework
					.Pellatia_Command_GetTrackCount(playListId, playListName);
			// An empty or failed count only shows a toast; the code still binds an empty list and
			// updates the title.
			if (trackCount <= 0)
				Toast.makeText(
						this,
						String.format(ResourceHelper.getString(13499), playListName),
						Toast.LENGTH_SHORT).show();
			int[] fileId = new int[1];
			int[] trackType = new int[1];
			int rc;
			trackIds.clear();
			for (int j = 0; j < trackCount; j++) {
				rc = FavoriteTrackListUI.commandFramework
						.Pellatia_Command_GetTrackList(playListId, playListName,
								j, 1, fileId, trackType);
				if (rc == 0) {
					trackIds.add(fileId[0]);
				} else
					trackIds.add(-1);
				(new StringBuilder()).append("OnResume :: TrackId=").append(
						fileId[0]);
				CTrackInfo.debugLog();
			}

			adapter = new FavoriteTrackListAdapter(this);
			touchList.setAdapter(adapter);
			Animation flyin = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.flyin);
			View list = findViewById(android.R.id.list);
			list.setAnimation(flyin);
			flyin.start();

			// Show play list count
			updateTitle(playListName, trackCount);
		} else {
			// Other playlist ids are loaded by the async task instead.
			loadTask = new FavoriteTrackListInitTask(this);		
			loadTask.execute(this);
		}
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(preferences, "bBusyinBuildDB", true);
		// This four-argument show makes the dialog indeterminate and not cancelable. It is passed
		// to DatabaseBuildRunnable on its own thread, and this method does not wait for it.
		final ProgressDialog dialog = ProgressDialog.show(this, "", ResourceHelper.getString(13440), true);		

		Thread iconBuilder = new Thread(new DatabaseBuildRunnable(this, dialog));
		iconBuilder.start();		

		return super.onSearchRequested();
	}

	@Override
	public void onStop() {		
		super.onStop();
	}
}

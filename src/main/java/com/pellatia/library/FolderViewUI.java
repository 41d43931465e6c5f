/*
 * Lists the media folders reported by the native command framework and turns a tapped folder into
 * custom playlist 21, then opens TrackListUI on it with request code 9999. Folder data sits in
 * static parallel arrays that loadFolders() fills once, gated by folderCount staying below zero
 * until reset() runs. The static next/previous helpers share those arrays and the currentFolder
 * cursor. playFolder() both rebuilds the playlist and moves the cursor, and every play path goes
 * through it. Results from child screens decide whether this activity finishes or removes the
 * custom playlist.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FolderViewUI extends ListActivity implements OnStringSelectedListener, ResultCallback {
	static final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Parallel arrays share one folder position index: folderNames, folderIds, folderSizes and
	 * folderTrackCounts are all read with the index passed to playFolder().
	 */
	static String[] folderNames;
	static int[] folderIds;
	static int[] folderSizes;
	static int[] folderTrackCounts;
	/**
	 * Folder total that the framework reports through its out parameter; the wrap-around in
	 * playNextFolder and playPreviousFolder uses this value, not folderCount.
	 */
	static int totalFolderCount = 0;
	/**
	 * Below zero means the folder data is not loaded yet. loadFolders() sets it to the track count
	 * from the framework, and reset() puts it back to -1 to force a reload.
	 */
	private static int folderCount = -1;
	/**
	 * Track ids of the folder last played by playFolder(), sized to that folder's track count.
	 */
	private static int[] folderTrackIds;
	private static int currentFolder;
	QuickActionPopup dialog;
	/**
	 * Cursor value just before the latest playFolder() call; onActivityResult replays it when the
	 * track list returns without result 999.
	 */
	private static int previousFolder;
	/**
	 * Created only inside loadFolders(), so the static play helpers depend on loadFolders() having
	 * run first.
	 */
	static CCommandFramework framework;
	private TextView titleView;
	private TrackListAdapter2 adapter;
	SharedPreferences prefs;
	/**
	 * First visible row, saved on a list click and restored in onResume so the list keeps its
	 * scroll after returning from the track list.
	 */
	private int scrollPosition;

	public static Bitmap albumArt;
	private MainMenuButton actionPopup;
	
	// Popup ui stuff
	View contentView;
	int savedIndex;
	ActionItem firstMenu;
	ActionItem secondMenu;
	ActionItem thirdMenu;
	ActionItem fourthMenu;
	String playlistName;
	int playlistPosition;
	AppUtils controller;
	static Intent launchIntent;
	/**
	 * Loads the folders on first use, then plays the folder after the cursor and wraps after the
	 * last one; returns the played folder's name. The prefs argument is not read.
	 */
	public static String playNextFolder(SharedPreferences YourPrefs) {

		if (folderCount < 0)
			loadFolders();

		// Setting the cursor to -1 makes the call below play position 0.
		if (currentFolder == totalFolderCount - 1)
			currentFolder = -1;

		// With totalFolderCount 5, cursor 2 plays folder 3, and cursor 4 first becomes -1 and then
		// plays folder 0.
		return playFolder(currentFolder + 1);
	}

	/**
	 * Mirror of playNextFolder: plays the folder before the cursor, loading folders first if
	 * needed; the prefs argument is not read.
	 */
	public static String playPreviousFolder(SharedPreferences YourPrefs) {

		if (folderCount < 0)
			loadFolders();

		// From position 0 this wraps to position totalFolderCount - 1.
		if (currentFolder == 0)
			currentFolder = totalFolderCount;

		// With totalFolderCount 5, cursor 3 plays folder 2, and cursor 0 first becomes 5 and then
		// plays folder 4.
		return playFolder(currentFolder - 1);
	}

	/**
	 * Makes the next loadFolders() query the framework again and puts the cursor on the first
	 * folder; the arrays themselves are left as they are.
	 */
	public static void reset() {

		folderCount = -1;
		totalFolderCount = 0;
		currentFolder = 0;
	}

	public static void setCurrentFolder(int position) {
		currentFolder = position;
	}

	public static void resetCurrentFolder() {
		currentFolder = 0;
	}

	public static int getCurrentFolder() {
		return currentFolder;
	}

	/**
	 * Valid only for positions below the track count of the folder last played.
	 */
	public static int getFolderTrackId(int position) {
		return folderTrackIds[position];
	}

	/**
	 * Fetches the folder's track ids into a new array, registers them with the framework as
	 * playlist 21 under the folder's name, then moves the cursor to position. position must index
	 * the folder arrays.
	 */
	private static String playFolder(int position) {

		String name = folderNames[position];
		int count = folderTrackCounts[position];

		previousFolder = currentFolder;
		folderTrackIds = new int[count];
		framework.Pellatia_Command_GetFolderTrackList(folderIds[position],
				count, folderTrackIds);

		framework.Pellatia_Command_CreateCustomPlayList(
				21, name, folderTrackIds, count,
				0);

		// The cursor moves only after both framework calls, so previousFolder holds the value the
		// cursor had on entry.
		currentFolder = position;

		return name;
	}

	public static int getFolderTrackCount() {
		return folderTrackCounts[currentFolder];
	}

	/**
	 * Asks the framework for the track count of "All Tracks" and sizes the id, size and count
	 * arrays by it. GetFolderData then fills them and returns the names as one semicolon-joined
	 * string. A count of zero or less still sets folderCount, so later calls do not query again
	 * until reset().
	 */
	private static void loadFolders() {

		if (folderCount < 0)
		{
			framework = new CCommandFramework();
			int count = framework.Pellatia_Command_GetTrackCount(
					0, "All Tracks");

			folderCount = count;

			if (count > 0) {

				folderIds = new int[folderCount];

				folderTrackCounts = new int[folderCount];
				folderSizes = new int[folderCount];

				// This one-element array receives the folder count as an out parameter.
				int totalCount[] = new int[1];

				String names = framework.Pellatia_Command_GetFolderData(
						folderCount, folderIds, folderSizes, folderTrackCounts,
						totalCount);

				// The arrays are sized by the track count, while this holds the folder total the
				// framework reported.
				totalFolderCount = totalCount[0];

				folderNames = names.split(";");
			}

		}
	}

	/**
	 * Applies the background, finds the title view, wires the back, extra-menu and option buttons,
	 * and loads the default art into the static albumArt. It runs from onCreate, from onResume and
	 * after request 9994 returns 1009, and each call builds a new MainMenuButton.
	 */
	private void setupViews() {

		RelativeLayout rootMain = (RelativeLayout) findViewById(R.id.genericlist_rl_rootMain);

		rootMain.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(
				2076));

		titleView = (TextView) findViewById(R.id.generic_tv_title);
	
		AppUtils.setupBackButton(this);
		
		actionPopup = new MainMenuButton(this,prefs);
		actionPopup.setPlayList(controller);
		actionPopup.disableTab(21);
		AppUtils.setupExtraMenuButton(this,actionPopup);
		
		AppUtils.setupOptionButton(this);
		

		albumArt = CTrackInfo.loadScaledResourceBitmap(this,
				22);
		

	}

	/**
	 * Invoked through the menu callback registered in onCreate; passes the item's action id on to
	 * the AppUtils controller.
	 */
	@Override
	public void onTrackChanged(MenuItemData item) {

		int actionID = item.getActionId();
		controller.handleMenuAction(actionID);

	}

	// Handle menu actions
	@Override
	public void onStringSelected(String value, int actionId) {
		if(actionId == 39)
		{
			setResult(
					999,
					AppUtils.buildTrackIntent(value));
			this.finish();
		}
		if (actionId == 41) {
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, new Intent());
			this.finish();
		} else {
			if (actionId == 5) {
				controller.showStatusToast(value, controller.createTrackPlaylist(value));
			}

			boolean playing = AudioService.isPlaybackOn(prefs);

			if ((actionId == 2 && !playing)
					|| actionId == 40) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 9994){

			if (resultCode == 1009) {
				setupViews();  
				controller.rebuildMenu();
			}
		}
		
		else if (resultCode == 1006) {
			setResult(1006, new Intent());
			framework.Pellatia_Command_RemoveCustomPlayList(
					21,

					playFolder(currentFolder));
			this.finish();
		} else {
			if (requestCode == 9999) {
				if (resultCode == 999) {
					setResult(resultCode, intent);
					this.finish();
				} else {
					framework.Pellatia_Command_RemoveCustomPlayList(
							21,
							playFolder(previousFolder));
				}
			}

			if (requestCode != 9999) {
				setResult(resultCode, intent);
				this.finish();
			}

			if (resultCode == 1010) {
				setResult(RESULT_CANCELED, intent);
				this.finish();
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged( newConfig);
	controller.dismissMenu();

}
	/**
	 * Sets up the AppUtils menu controller with this activity as listener and callback, builds the
	 * views and title, and prepares four ActionItems whose click listeners each get this activity.
	 * finish() does not return early, so the rest still runs when the audio service is down.
	 * loadFolders() comes last so the folder arrays exist before onResume builds the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		CTrackInfo.debugLog();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ResourceHelper.getInstance(this);
		controller = new AppUtils(1,this );
		controller.setMenuListener(this);
		controller.setInflater(getLayoutInflater());
		controller.setMenuCallback(this);
		controller.markDirty();
		controller.setPortraitColumns(4);
		controller.setLandscapeColumns(4);
		controller.rebuildMenu();

		setupViews();
		

		// Falls back to the window title when the layout has no title view.
		if (titleView != null) {
			titleView.setText(ResourceHelper.getString(13333));
		} else {
			setTitle(ResourceHelper.getString(13333));
		}

		// Finish if music service is down
		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}

		ActionItem.applyPreferences(prefs, this);
		
		firstMenu = new ActionItem();
		firstMenu.setTitle(ResourceHelper.getString(13389));
		
		firstMenu.setIcon(ResourceHelper.getInstance(this).getDrawable(
				2272));
		firstMenu.setClickListener(new FolderPlayClickListener(this));

		secondMenu = new ActionItem();
		secondMenu.setTitle(ResourceHelper.getString(13394));
		
		secondMenu.setIcon(ResourceHelper.getInstance(this).getDrawable(
				2267));
		secondMenu.setClickListener(new FolderSaveClickListener( this));

		FolderFavoriteOnClickListener thirdMenuClick = new FolderFavoriteOnClickListener(
				this);
		thirdMenu = new ActionItem();
		thirdMenu.setTitle(ResourceHelper.getString(13325));
		
		thirdMenu.setIcon(ResourceHelper.getInstance(this).getDrawable(
				2284));
		thirdMenu.setClickListener(thirdMenuClick);

		FolderFavoriteOffClickListener fourthMenuClick = new FolderFavoriteOffClickListener(
				this);
		fourthMenu = new ActionItem();
		fourthMenu.setTitle(ResourceHelper.getString(13376));
		
		fourthMenu.setIcon(ResourceHelper.getInstance(this).getDrawable(
				2292));
		fourthMenu.setClickListener(fourthMenuClick);

		// Get all of this out of the way before we get started
		loadFolders();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * The menu key toggles the AppUtils menu anchored on the list. The back key closes the first
	 * open one of the AppUtils menu, the main menu popup and the quick action dialog, consuming
	 * the key. With none open, it releases the resume bar's seek bar and lets the default back
	 * handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			controller.toggleMenu(findViewById(android.R.id.list));
			return true;
		}

		// Back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (controller.isMenuShowing()) {
				controller.dismissMenu();
				return true;
			}

			if (actionPopup!=null && actionPopup.isPopupShowing()) {
				actionPopup.dismissPopup();
				return true;
			}

			else if (dialog != null && dialog.popupWindow.isShowing()) {
				dialog.dismiss();
				return true;
			}

			ResumeBar.releaseSeekBar();
		
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Saves the scroll offset, builds playlist 21 from the tapped folder and moves the cursor
		// there, then opens TrackListUI. Request 9999 routes its result to onActivityResult.
		scrollPosition = l.getFirstVisiblePosition();
	
			String name = playFolder(position);

			Intent i = new Intent();
			i.setClassName(this.getPackageName(),
					"com.pellatia.library.TrackListUI");
			i.putExtra("PlayListId", 21);
			i.putExtra("PlayListName", name);
			startActivityForResult(i,
					9999);
		
	}
	@Override
	protected void onPause() {
		if (controller.isMenuShowing()) {
			controller.dismissMenu( );
		}
		super.onPause(); 
	}

	/**
	 * Rebuilds the screen on every resume: orientation, theme and views, folder data if reset()
	 * cleared it, search hooks, a fresh adapter and the saved scroll row. It then registers this
	 * activity as the audio service UI callback, attaches the resume bar and starts the fly-in
	 * animation on the list.
	 */
	@Override
	protected void onResume() {
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);
		

		setupViews();

		// Load the folder data
		loadFolders();

		searchMusic.resetSearch();
		searchMusic.setListener(this);

		adapter = new TrackListAdapter2(this);

		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setFastScrollEnabled(true);
		lv.setAdapter(adapter);
		
		lv.setSelectionFromTop(scrollPosition, 0);

		AudioService.setUiCallback(this);
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);
		lv.setOnItemLongClickListener(new FolderItemLongClickListener(this));
		Animation flyin = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.flyin);
		findViewById(android.R.id.list).setAnimation(flyin);
		flyin.start();
		super.onResume();

	}

	/**
	 * Calls b.a with "bBusyinBuildDB" and true, shows an indeterminate progress dialog and hands
	 * it to DatabaseBuildTask2 on a new thread. It returns the default search handling without
	 * waiting for that thread.
	 */
	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(prefs, "bBusyinBuildDB", true);
		// Build the database in the background before searching
		ProgressDialog dialog = ProgressDialog.show(this, "", ResourceHelper
				.getString(13440), true);

		Thread thread = new Thread(
				new DatabaseBuildTask2(this, dialog));
		thread.start();

		return super.onSearchRequested();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}

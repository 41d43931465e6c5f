/*
 * Activity that shows one playlist's entries in a grid and lets the user queue, browse, add to
 * favorites or play the tracks under an entry. Each track action asks the command framework first
 * for a track count, then for a track list into arrays of that size. Browsing and playing store
 * those tracks as a custom playlist under playListId + 15 and pass that id on. Results come back
 * through onActivityResult: 999 is passed up to the caller, and 1006 removes the custom playlist
 * and closes the screen. The grid has 3 columns when the display is rotated 90 or 270 degrees and
 * 2 otherwise, in both onConfigurationChanged and onResume.
 */
package com.pellatia.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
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

public class Audio extends Activity implements OnStringSelectedListener,
		ResultCallback {

	/**
	 * Default shared preferences; reloaded in onResume and written by onTrackChanged when it
	 * switches to the list view.
	 */
	SharedPreferences preferences;

	GridView gridView;

	AppUtils actionBar;

	MainMenuButton listSelector;

	int selectedChild;

	/**
	 * Group position given to AudioArtistUI.setCursor when an entry is played.
	 */
	int selectedGroup;

	private InitializationTask loadTask;

	/**
	 * Comes from the "PlayListId" extra, or 0 when absent; it also picks the background bitmap,
	 * and adding 15 gives the id of the custom playlist.
	 */
	int playListId;

	String playListName;

	/**
	 * Cursor position given to AudioArtistUI.setCursor when a child screen returns 999.
	 */
	int savedIndex;

	/**
	 * Static, so every instance shares it; it is only reassigned when playListId is 2 or 4,
	 * otherwise it keeps whatever was loaded before.
	 */
	static Bitmap backgroundBitmap = null;

	private TextView titleView;

	/**
	 * The back key dismisses this popup first when it is showing.
	 */
	QuickActionPopup popupDialog;

	CCommandFramework commandFramework;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		WindowManager WINMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = WINMgr.getDefaultDisplay().getOrientation();
		new StringBuilder("Audio::onConfigChange::").append(rotation);
		CTrackInfo.debugLog();
		// Rotation 90 or 270 gets 3 columns, anything else (0 or 180) gets 2.
		if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);
		}
		if (null != actionBar)
			actionBar.dismissMenu();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyOrientation(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ResourceHelper rh = ResourceHelper.getInstance(this);
		// The action bar is set up before setupViews because setupViews hands it to the menu
		// button through setPlayList.
		actionBar = new AppUtils(1, this);
		actionBar.setMenuListener(this);
		actionBar.setInflater(getLayoutInflater());
		actionBar.setMenuCallback(this);
		actionBar.markDirty();
		actionBar.setPortraitColumns(1);
		actionBar.setLandscapeColumns(1);

		actionBar.addNextItem();

		setContentView(R.layout.audio_grid);

		// finish() only schedules the close, so the rest of onCreate still runs.
		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}

		PreferencesUI.applyTheme(this);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		new StringBuilder("Display H=").append(height).append(",w=").append(width);
		CTrackInfo.debugLog();

		commandFramework = AudioService.obtainFramework(this);

		Intent i = getIntent();
		// Both extras are read before setupViews, which uses playListId to choose the background.
		playListId = i.getIntExtra("PlayListId", 0);
		playListName = i.getStringExtra("PlayListName");

		setupViews();

		// gridView must be assigned here because onConfigurationChanged and onResume set its
		// column count.
		gridView = (GridView) findViewById(R.id.audio_grid);
		gridView.setFastScrollEnabled(true);
		OnItemClickListener itemClickListener = new AudioItemClickListener(
				this);
		gridView.setOnItemClickListener(itemClickListener);

		// Four action items, each with its own click listener, are passed in this order to the
		// long-click listener that shows them for a grid entry.
		ActionItem jumpItem = new ActionItem();

		jumpItem.setTitle(ResourceHelper.getString(13389));
		jumpItem.setIcon(rh.getDrawable(2272));
		AudioNextClickListener jumpNextItemClickListener = new AudioNextClickListener(
				this);
		jumpItem.setClickListener(jumpNextItemClickListener);

		ActionItem backItem = new ActionItem();

		backItem.setTitle(ResourceHelper.getString(13394));
		backItem.setIcon(rh.getDrawable(2267));
		AudioPrevClickListener backClickListener = new AudioPrevClickListener(
				this);
		backItem.setClickListener(backClickListener);

		AudioRepeatClickListener shuffleClickListener = new AudioRepeatClickListener(
				this);
		ActionItem shuffleItem = new ActionItem();
		shuffleItem.setTitle(ResourceHelper.getString(13325));
		shuffleItem.setIcon(rh.getDrawable(2284));
		shuffleItem.setClickListener(shuffleClickListener);

		AudioPlayClickListener playClickListener = new AudioPlayClickListener(
				this);
		ActionItem playItem = new ActionItem();
		playItem.setTitle(ResourceHelper.getString(13376));
		playItem.setIcon(rh.getDrawable(2292));
		playItem.setClickListener(playClickListener);

		AudioItemLongClickListener longItemClickListener = new AudioItemLongClickListener(
				this, jumpItem, backItem, shuffleItem, playItem);
		gridView.setOnItemLongClickListener(longItemClickListener);

		// titleView is looked up in setupViews; when the layout has no such view, the window title
		// is used.
		if (titleView == null)
			this.setTitle(AppUtils.getLabel(playListId));
		else
			titleView.setText(AppUtils.getLabel(playListId));
		CTrackInfo cfgUtils = new CTrackInfo();

		// Loading starts only after the grid and its listeners are in place.
		loadTask = new InitializationTask(this);
		loadTask.execute(this);

		ActionItem.applyPreferences(preferences, this);

	}

	/**
	 * Called from onCreate and again on every onResume, so the background, title view, buttons and
	 * listSelector are rebuilt each time.
	 */
	private void setupViews() {
		ResourceHelper rh = ResourceHelper.getInstance(this);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.audio_gridlayout);

		Drawable resource = rh.getDrawable(2076);
		rl.setBackgroundDrawable(resource);

		titleView = (TextView) findViewById(R.id.generic_tv_title);
		AppUtils.setupBackButton(this);
		listSelector = new MainMenuButton(this, preferences);
		listSelector.setPlayList(actionBar);
		listSelector.disableTab(2);
		AppUtils.setupExtraMenuButton(this, listSelector);
		AppUtils.setupOptionButton(this);

		if (playListId == 2) {
			backgroundBitmap = CTrackInfo.loadScaledResourceBitmap(this, 2);
		} else if (playListId == 4) {
			backgroundBitmap = CTrackInfo.loadScaledResourceBitmap(this, 4);
		}

	}

	/**
	 * A count below 0 skips everything. A count of 0 gives empty arrays, so the loop never runs,
	 * result stays 0 and the toast still shows. Mode 0 and all other modes use different messages.
	 */
	void queueItemTracks(int index, int mode) {
		int count = commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, index, 1);
		if (count >= 0) {
			int[] trackIds = new int[count];
			int[] trackExtras = new int[count];
			int total = commandFramework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, index, 1, count, 0, trackIds,
					trackExtras);
			// only the result for the last track decides the message
			int result = 0;
			for (int n = 0; n < total; n++) {
				// Each returned track is passed to atnppValue with the same mode; up to total
				// entries are read, and total is expected not to exceed count.
				result = commandFramework.atnppValue(trackIds[n], mode);
			}
			if (mode == 0) {
				if (result == 0) {
					Toast.makeText(this, ResourceHelper.getString(13324),
							Toast.LENGTH_LONG).show();
				}
			} else if (result == 0) {
				Toast.makeText(this, ResourceHelper.getString(13377),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Example: playListName "Rock" and title "Abbey Road (12)" give "Rock - Abbey Road (12)", and
	 * removing "(12)" leaves "Rock - Abbey Road ". The name must contain a '(' before a ')', or
	 * substring throws. replace removes every copy of that part.
	 */
	void openTrackList(String title, int index) {
		String fullName = playListName + " - " + title;
		// drop the last parenthesised part of the name
		String listName = fullName.replace(fullName.substring(
				fullName.lastIndexOf("("), fullName.lastIndexOf(")") + 1), "");
		int count = commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, index, 1);
		if (count >= 0) {
			int[] trackIds = new int[count];
			int[] trackExtras = new int[count];
			int total = commandFramework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, index, 1, count, 0, trackIds,
					trackExtras);
			// The tracks are stored under playListId + 15, the id that onActivityResult removes
			// when this screen returns 1006, RESULT_CANCELED or -555.
			commandFramework.Pellatia_Command_CreateCustomPlayList(
					playListId + 15, listName, trackIds, total, 0);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(),
					"com.pellatia.library.ByAlbumTrackList");
			intent.putExtra("PlayListId", playListId + 15);
			intent.putExtra("PlayListName", listName);
			intent.putExtra("TrackListTitle", title);
			// Request code 9999 is matched in onActivityResult.
			startActivityForResult(intent, 9999);
		}
	}

	/**
	 * Hands the entry's track ids and their count to the action bar, then opens its favorites
	 * dialog.
	 */
	void selectItemTracks(int index) {
		int count = commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, index, 1);
		if (count >= 0) {
			int[] trackIds = new int[count];
			int[] trackExtras = new int[count];
			int total = commandFramework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, index, 1, count, 0, trackIds,
					trackExtras);
			actionBar.setPlaylistTrackIds(trackIds, total);
			actionBar.showFavoritesDialog();
		}
	}

	/**
	 * Example: playListName "Rock" and title "Abbey Road" give "Rock (Abbey Road". This method
	 * needs count > 0, unlike the others, because it reads trackIds[0] or trackIds[total - 1].
	 */
	void playItemTracks(String title, int index) {
		String listName = playListName + " (" + title;
		int count = commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, index, 1);
		if (count > 0) {
			int[] trackIds = new int[count];
			int[] trackExtras = new int[count];
			int total = commandFramework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, index, 1, count, 0, trackIds,
					trackExtras);
			commandFramework.Pellatia_Command_CreateCustomPlayList(
					playListId + 15, listName, trackIds, total, 0);
			Intent intent = new Intent();
			String packageName = getPackageName();
			PreferenceManager.getDefaultSharedPreferences(this);
			intent.setClassName(packageName, CTrackInfo.getPlayerUiClassName());
			intent.putExtra("PlayListId", playListId + 15);
			intent.putExtra("PlayListName", listName);
			intent.putExtra("CallFromNotification", 0);
			// start from the first or the last track depending on the play order
			if (actionBar.loadSortOrder() == 0) {
				intent.putExtra("TrackTitle", commandFramework
						.Pellatia_Command_GetTrackInfo(trackIds[0], 3, (String) null));
				// With any other sort order, a list of 12 tracks starts from trackIds[11] with
				// IndexNo 11.
				intent.putExtra("IndexNo", 0);
			} else {
				intent.putExtra("TrackTitle", commandFramework
						.Pellatia_Command_GetTrackInfo(trackIds[total - 1], 3,
								(String) null));
				intent.putExtra("IndexNo", total - 1);
			}
			// The played entry becomes the cursor for the next/previous group.
			AudioArtistUI.setSource(playListId, playListName);
			AudioArtistUI.setCursor(selectedGroup, 0);
			// Result 999 hands the player intent to the caller, and onActivityResult passes the
			// same code on.
			setResult(999, intent);
			finish();
		}
	}

	@Override
	public final void onTrackChanged(MenuItemData data) {
		int trackId = data.getActionId();
		switch (trackId) {
		case 20:

			Intent i2 = new Intent();
			i2.setClassName(getPackageName(),
					"com.pellatia.library.AudioArtistUI");
			i2.putExtra("PlayListId", playListId);
			i2.putExtra("PlayListName", playListName);

			setResult(RESULT_CANCELED, i2);

			SharedPreferences.Editor preferencesEditor = preferences.edit();
			preferencesEditor.putString("CustomView", "LIST");
			preferencesEditor.commit();

			startActivityForResult(i2, 9987);

			break;
		default:
			actionBar.handleMenuAction(trackId);
			break;
		}
	}

	@Override
	public final void onStringSelected(String choice, int kase) {

		// Result 1006 closes this screen, and onActivityResult treats 1006 from a child the same
		// way, so the chain of screens closes.
		if (kase == 41) {
			com.android.vending.licensing.b.a(preferences, "prefKeyTimer", false);
			setResult(1006, getIntent());
			finish();
		} else {

			if (kase == 5) {
				int x = actionBar.createTrackPlaylist(choice);
				actionBar.showStatusToast(choice, x);
			}

			if (kase == 39) {
				Intent i = AppUtils.buildTrackIntent(choice);
				setResult(999, i);
				finish();
			}

			// For kase 39, finish() has already been called but this code still runs.
			boolean active = AudioService.isPlaybackOn(preferences);

			// The resume bar is refreshed for kase 40, and for kase 2 only when playback is not
			// on; kase 3 opens the external player with the choice.
			if ((kase == 2 && !active)
					|| (kase == 40)) {
				ResumeBar.updateResumeBar(this);
			} else if (kase == 3) {
				CTrackInfo.launchExternalPlayer(Audio.this, preferences, choice);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 1006 is checked first and returns early after removing the custom playlist, so none of
		// the later branches run.
		if (resultCode == 1006) {
			setResult(1006, new Intent());
			commandFramework.Pellatia_Command_RemoveCustomPlayList(
					playListId + 15, playListName);
			finish();
			return;
		}
		CTrackInfo.debugLog();
		// 1010 finishes without returning, so the checks below still run.
		if (resultCode == 1010) {
			setResult(RESULT_CANCELED, data);
			finish();
		}

		// A cancel from any request other than 9999 or 9994 closes this screen. A cancel from the
		// track list (9999) is handled below by reloading instead.
		if (requestCode != 9999 && requestCode != 9994 && resultCode == Activity.RESULT_CANCELED) {
			setResult(RESULT_CANCELED, data);
			finish();
		}

		if (requestCode == 9999) {
			if (resultCode == 999) {
				setResult(resultCode, data);
				AudioArtistUI.setSource(playListId, playListName);
				AudioArtistUI.setCursor(savedIndex, 0);
				finish();
			} else if (resultCode == RESULT_CANCELED || resultCode == -555) {
				// A new load task rebuilds the grid, and the custom playlist at playListId + 15 is
				// removed.
				loadTask = new InitializationTask(this);
				loadTask.execute(this);
				commandFramework.Pellatia_Command_RemoveCustomPlayList(
						playListId + 15, playListName);
			}
		} else {
			if (resultCode == 999) {
				setResult(resultCode, data);
				AudioArtistUI.setSource(playListId, playListName);
				AudioArtistUI.setCursor(savedIndex, 0);
				finish();
			}
		}

		CTrackInfo.debugLog();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu stays empty here; the menu key is handled in onKeyDown through toggleMenu.
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CTrackInfo.debugLog();
		// The menu key toggles the action bar menu anchored on the grid layout and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			actionBar.toggleMenu(findViewById(R.id.audio_gridlayout));
			return true;
		}
		// Back closes only the first popup that is showing, in this order: action menu, list
		// selector, quick action popup. Only when none is showing is the seek bar released, the
		// result set to cancelled, and the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actionBar.isMenuShowing()) {
				actionBar.dismissMenu();
				return true;
			}

			if (null != listSelector && listSelector.isPopupShowing()) {
				listSelector.dismissPopup();
				return true;
			}

			if (null != popupDialog && popupDialog.popupWindow.isShowing()) {
				popupDialog.dismiss();
				return true;
			}

			ResumeBar.releaseSeekBar();
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true; the action bar handles the selection itself.
		boolean ret = true;
		// Handle item selection
		int itemCode = item.getItemId();

		actionBar.onMenuItemSelected(item);

		return ret;

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		// The search state is reset and this activity becomes the search listener again each time
		// it resumes.
		searchMusic.resetSearch();
		searchMusic.setListener(this);

		int o = getRequestedOrientation();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.applyOrientation(this);

		WindowManager WINMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = WINMgr.getDefaultDisplay().getOrientation();
		new StringBuilder("Orientation::").append(rotation);
		CTrackInfo.debugLog();
		// Same column rule as onConfigurationChanged, applied again because rotation may have
		// changed while paused.
		if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
			gridView.setNumColumns(2);
			CTrackInfo.debugLog();
		} else {
			gridView.setNumColumns(3);
			CTrackInfo.debugLog();
		}

		PreferencesUI.applyTheme(this);
		setupViews();
		// The resume bar is attached before it is updated.
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {

		com.android.vending.licensing.b.a(preferences, "bBusyinBuildDB", true);
		// Shows an indeterminate progress dialog and runs BuildDatabaseRunnable2 with that dialog
		// on a new thread, off the UI thread.
		ProgressDialog dialog = ProgressDialog.show(this, ""
				, ResourceHelper.getString(13440), true);
		new Thread(new BuildDatabaseRunnable2(this, dialog)).start();

		return super.onSearchRequested();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

}

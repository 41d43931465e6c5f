/*
 * Lists the tracks of the playlist named in the launching intent, in playlist or reversed order,
 * and highlights the row whose track id matches the stored lptTrackId. onResume queries the track
 * count and each track id through a static CCommandFramework into trackIds. refreshTrackList then
 * builds orderedTrackIds from trackIds and binds the adapter. Picking a row finishes with result
 * 999 and an intent naming the player UI and track index. Commands from menus and the service
 * arrive in onStringSelected, which can rebuild the list, recolour visible rows or finish with a
 * result code.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

public class NowPlayingUI extends ListActivity implements OnStringSelectedListener, ResultCallback{
	
	/**
	 * Absolute list position of the highlighted playing row; onCreate sets it to -1, and it stays
	 * there until a visible row matches.
	 */
	static int playingPosition;
	static Bitmap albumArt;
	static int normalColor;
	static int highlightColor;
	
	//for Now Playing
	static ArrayList trackIds = new ArrayList();
	/**
	 * trackIds keeps playlist order, with one entry per track and -1 where the lookup failed.
	 * orderedTrackIds is the displayed order built by refreshTrackList.
	 */
	static ArrayList orderedTrackIds = new ArrayList();
	public static String playlistName;
	/**
	 * playlistId and playlistName are used for framework queries. actualPlaylistId decides the
	 * sort override, the album art and the id placed in the launch intent.
	 */
	public static int playlistId;
	public static int actualPlaylistId;
	
	public static CTrackInfo trackInfo;
	/**
	 * Track count reported for the playlist. The list loops and the reversed-index mapping assume
	 * trackIds holds this many entries.
	 */
	static int trackCount;
	
	NowPlayingTrackAdapter trackAdapter;	
	
	private static Intent launchIntent;
		
	TouchListView listView;
	static CCommandFramework commandFramework;
	
	int selectedPosition;
	
	private TextView titleView;
	QuickActionPopup menuDialog;
	ActionItem optionsMenu;
	private View.OnClickListener menuClickListener;
	private MainMenuButton contextMenu;
	
	static SharedPreferences prefs;
	
	/**
	 * Each instance creates these once; refreshTrackList reattaches them on every refresh.
	 */
	private OnItemSelectedListener trackRemover = new TouchRemoveListener();
	private OnItemMovedListener trackDropper = new PlaylistDropListener(this);
	
	
	AppUtils playlistController;
	
	boolean scrollToCurrent = true;
	int savedScrollPosition = 0;
	
	/**
	 * The framework writes the current index into the one-element array, which is then returned.
	 */
	public static int getCurrentIndex() {
		int[] trackIndex = new int[1];
		commandFramework.Pellatia_Command_GetTrackInfo(0, 9, trackIndex);
		
		new StringBuilder("getCurIndexFromPlaylist=").append(trackIndex[0]);
		CTrackInfo.debugLog();
		return (int) trackIndex[0];
	}
	
	/**
	 * Falls back to the activity's own title when no title view has been found yet.
	 */
	void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		} else {
			setTitle(title);
		}
	}
	
	/**
	 * Runs from onCreate, from onResume and after a 9994 request returns 1009, so each call
	 * rebuilds the context menu and reloads the colours.
	 */
	private void setupLayout() {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.generictouchlist_rl_rootMain);
		root.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2076));
		
		titleView = (TextView) findViewById(R.id.generic_tv_title);
		
		AppUtils.setupBackButton(this);
		
		contextMenu = new MainMenuButton(this, prefs);
		contextMenu.setPlayList(playlistController);
		contextMenu.disableTab(13);
		
		AppUtils.setupExtraMenuButton(this, contextMenu);
		AppUtils.setupOptionButton(this);
		
		// These static colours are used by the row highlighting in onStringSelected.
		normalColor = ResourceHelper.getInstance(this).getColor(4516);
		highlightColor = ResourceHelper.getInstance(this).getColor(4523);
		
		optionsMenu = new ActionItem();
		optionsMenu.setTitle(ResourceHelper.getString(13414));
		optionsMenu.setIcon(ResourceHelper.getInstance(this).getDrawable(2278));
		
		optionsMenu.setClickListener(menuClickListener);
		
		
	
	}
	
	/**
	 * For action 5, the ids are handed over in displayed order before the controller handles the
	 * action; other actions go straight to the controller.
	 */
	@Override
	public final void onTrackChanged(MenuItemData menuItem) {
		int option = menuItem.getActionId();
		
		if (option == 5) {
			
			int[] trackIds;
			int i;
			
			trackIds = new int[trackCount];
			for (i = 0; i < trackCount; i++) {
				trackIds[i] = ((Integer) orderedTrackIds.get(i)).intValue();
			}
			
			playlistController.setPlaylistTrackIds(trackIds, trackCount);
		}
		
		playlistController.handleMenuAction(option);
		
		
	}
	
	/**
	 * Command 39 finishes with result 999 but does not return, so the checks below still run for
	 * it. Command 41 finishes with result 1006. Every other command falls into the branches that
	 * refresh, re-query, launch or create a playlist, and then into the recolouring step.
	 */
	@Override
	public final void onStringSelected(String text, int command) {
		boolean playbackOn;
		if (command == 39) {
			setResult(999, AppUtils.buildTrackIntent(text));
			finish();
		}
		
		if (command == 41) {
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, new Intent());
			finish();
		} else {
			if (command == 0) {
				refreshTrackList();
			} else if (command == 2) {
				// Refresh also
				int i;
				
				// Command 2 re-reads the count and ids as onResume does. If the count is 0 or
				// less, the screen finishes with result -999 and the loop below adds nothing.
				trackCount = commandFramework.Pellatia_Command_GetTrackCount(playlistId, playlistName);
				if (trackCount <= 0) {
				// Problem querying playlist.
				CTrackInfo.debugLog();
				Toast.makeText(this, String.format(ResourceHelper.getString(13499),
						playlistName), Toast.LENGTH_SHORT).show();
				setResult(-999);
				finish();
				}
				
				int[] artist = new int[1];
				int[] album = new int[1];
				
				trackIds.clear();
				for (i = 0; i < trackCount; i++) {
					// The id written to artist[0] is stored. A failed lookup stores -1, so each
					// list position still lines up with its playlist index.
					if (commandFramework.Pellatia_Command_GetTrackList(playlistId, playlistName, i, 1, artist, album) >= 0) {
						trackIds.add(Integer.valueOf(artist[0]));
					} else {
						trackIds.add(Integer.valueOf(-1));
					}
				}
				refreshTrackList();
				
			} else if (command == 3) {
				CTrackInfo.launchExternalPlayer(this, prefs, text);
			} else if (command == 5) {
				// A non-negative index from createTrackPlaylist shows the success message; a
				// negative one shows the failure message.
				int playlistIndex = playlistController.createTrackPlaylist(text);
				if (playlistIndex >= 0) {
					Toast.makeText(NowPlayingUI.this, String.format(ResourceHelper.getString(13191), text),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NowPlayingUI.this, String.format(ResourceHelper.getString(13255), text),
							Toast.LENGTH_SHORT).show();
				}
				
			}
			
			playbackOn = AudioService.isPlaybackOn(prefs);
			// Visible rows are recoloured only for command 2 while playback is off, or for command
			// 40.
			if ((command == 2 && !playbackOn) || command == 40) {
				ResumeBar.updateResumeBar(this);
				new StringBuilder("LPT_UPDATE, m_iPlayingPosition=").append(playingPosition);
				CTrackInfo.debugLog();
				// Only rows on screen are children, so i counts from the first visible row;
				// playingPosition adds that row's position to count from the top of the list.
				int j = listView.getChildCount();
				// A row is highlighted when its holder's trackId equals the stored lptTrackId. For
				// example, if the first visible position is 20 and child 3 matches,
				// playingPosition becomes 23.
				int p = ResumeBar.readInt("lptTrackId", prefs);
				for (int i = 0; i < j; i++) {
					new StringBuilder("LPT_UPDATE, i=").append(i);
					CTrackInfo.debugLog();
					TrackViewHolder4 h = (TrackViewHolder4) listView.getChildAt(i).getTag();
					if (p == h.trackId) {
						h.titleView.setTextColor(highlightColor);
						h.metadataView.setTextColor(highlightColor);
						playingPosition = listView.getFirstVisiblePosition() + i;
						new StringBuilder("LPT_UPDATE, Updated, i=").append(i);
						CTrackInfo.debugLog();
						
					} else {
						h.titleView.setTextColor(normalColor);
						h.metadataView.setTextColor(normalColor);
					}
					// With ShuffleOn set to 1, the list jumps to the stored IndexNo; this runs
					// once per visible row with the same index.
					if (prefs.getInt("ShuffleOn", 0) == 1) {
						int indexNo = ResumeBar.readInt("IndexNo", prefs);
						listView.setSelection(indexNo);
					}
				}
				new StringBuilder("LPT_UPDATE, 2 m_iPlayingPosition=").append(playingPosition);
				CTrackInfo.debugLog();
			}
		}
	}

	/**
	 * Rebuilds the displayed order from trackIds, rebinds the adapter and listeners, then scrolls
	 * either to the current track or to savedScrollPosition.
	 */
	public final void refreshTrackList() {
		int i;
		int sortOrder = playlistController.loadSortOrder();
		// Playlist 14 always uses order 0, whatever sort order is saved.
		if (actualPlaylistId == 14) {
			sortOrder = 0;
		}
		int trackIndex = getCurrentIndex();
		
		orderedTrackIds.clear();
		
		// A sort order other than 0 or 1 leaves orderedTrackIds empty and the current index
		// unmapped.
		if (sortOrder == 0) {
			orderedTrackIds.addAll(trackIds);
		} else if (sortOrder == 1) {
			for (i = trackIds.size() - 1; i >= 0; i--) {
				orderedTrackIds.add(trackIds.get(i));
			}
			// In reversed order, the current index is mirrored; with 10 tracks, index 2 becomes 10
			// - 2 - 1 = 7.
			trackIndex = trackIds.size() - trackIndex - 1;
		}
		
		
		listView = (TouchListView) getListView();
		
		setListAdapter(trackAdapter);
		listView.setDropListener(trackDropper);

		listView.setRemoveListener(trackRemover);
		if (scrollToCurrent) {
			listView.setSelection(trackIndex);
		} else {
			listView.setSelection(savedScrollPosition);
		}
		
	}

	/**
	 * For request 9994 only result 1009 matters, and it rebuilds the layout and second menu. For
	 * other requests, 1006 and 999 are passed up to the caller, and 1010 or a cancel closes this
	 * screen as cancelled. Any other result leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		new StringBuilder("TrackListUI::onActivityResult:: Start, reqCode=").append(requestCode)
				.append(", ResultCode=").append(resultCode);
		CTrackInfo.debugLog();
		if (requestCode == 9994) {
			if (resultCode == 1009) {
				setupLayout();
				playlistController.buildSecondMenu();
			} 
		} else if (resultCode == 1006) {
			CTrackInfo.debugLog();
			setResult(1006, new Intent());
			finish();
		} else {
			if (resultCode == 999) {
				setResult(999, intent);
				finish();
			}
			
			if (resultCode == 1010) {
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			
			if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hides any controller menu when the configuration changes.
		super.onConfigurationChanged(newConfig);
		
		
		// If there is a menu shown, hide it.
		playlistController.dismissMenu();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		ResourceHelper.getInstance(this);
		
		AppUtils.applyOrientation(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// finish only schedules the close, so the setup below still runs when the service is not
		// running.
		if (AudioService.isRunning() == false) {
			CTrackInfo.debugLog();
			finish();
		}
		
		// The controller is created before setupLayout because setupLayout hands it to the context
		// menu.
		playlistController = new AppUtils(1, this);
		playlistController.setMenuListener((OnStringSelectedListener) this);
		playlistController.setInflater(this.getLayoutInflater());
		playlistController.setMenuCallback((ResultCallback) this);
		
		playlistController.markDirty();
		playlistController.setPortraitColumns(5);
		playlistController.setLandscapeColumns(5);
		
		playlistController.buildSecondMenu();
		// The framework comes from AudioService and is stored statically, where getCurrentIndex
		// and onStringSelected also use it.
		commandFramework = AudioService.obtainFramework(this);
		
		trackInfo = new CTrackInfo();
		playingPosition = -1;
		
		setContentView(R.layout.generic_touchlist);
		
		setupLayout();
		menuClickListener = new PlayTrackClickListener2(this);
		
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setFastScrollEnabled(true);
		listView.setOnItemLongClickListener(new PlaylistItemLongClickListener2(this));
		ActionItem.applyPreferences(prefs, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	/**
	 * The menu key toggles the controller menu. The back key first dismisses, in turn, the
	 * controller menu, the context popup and the quick-action popup, each of which consumes the
	 * key. Only when none is showing does back release the seek bar, play the slide-out animation
	 * and reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			playlistController.toggleMenu(findViewById(android.R.id.list));
			returnValue = true;
			return returnValue;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the menu is showing, hide it
			if (playlistController.isMenuShowing()) {
				playlistController.dismissMenu();
				returnValue = true;
				return returnValue;
			}
			if (contextMenu != null) {
				if (contextMenu.isPopupShowing()) {
					contextMenu.dismissPopup();
					returnValue = true;
					return returnValue;
				}
			}
			if (menuDialog != null) {
				if (menuDialog.popupWindow.isShowing()) {
					menuDialog.dismiss();
					returnValue = true;
					return returnValue;
				}
			}
			ResumeBar.releaseSeekBar();
			Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
			findViewById(android.R.id.list).setAnimation(myAnim);
			myAnim.start();
		}

		returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	/**
	 * Returns result 999 with an intent naming the player UI class, the playlist and the track's
	 * playlist index.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		int trackIndex;
		CTrackInfo.debugLog();
		
		launchIntent = new Intent();
		String pkgUri;
		pkgUri = getPackageName();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		int playlistId = NowPlayingUI.playlistId;
		launchIntent.setClassName(pkgUri, CTrackInfo.getPlayerUiClassName());
		launchIntent.putExtra("PlayListId", actualPlaylistId);
		launchIntent.putExtra("PlayListName", NowPlayingUI.playlistName);
		TrackViewHolder4 h = (TrackViewHolder4) v.getTag();
		launchIntent.putExtra("TrackTitle", h.titleView.getText());
		launchIntent.putExtra("CallFromNotification", 5);

		int sortOrder = playlistController.loadSortOrder();
		if (actualPlaylistId == 14) {
			sortOrder = 0;
		}
		// In reversed order, the row position is mapped back to the playlist index; with 10
		// tracks, row 0 becomes index 9.
		if (sortOrder == 0) {
			launchIntent.putExtra("IndexNo", position);
		} else {
			trackIndex = trackCount - position - 1;
			launchIntent.putExtra("IndexNo", trackIndex);
		}
		
		setResult(999, launchIntent);
		finish();
		
	}
	/**
	 * Dismisses a showing controller menu before the activity pauses.
	 */
	@Override
	protected void onPause() {
		if (playlistController.isMenuShowing()) {
			playlistController.dismissMenu();
		}

		super.onPause();
	}
	/**
	 * Reloads everything on each resume: extras, track count, ids, album art, resume bar, a new
	 * adapter and the title showing the track count.
	 */
	@Override
	protected void onResume() {
		int[] artist;
		int[] album;
		int i;
		searchMusic.resetSearch();
		searchMusic.setListener((NowPlayingUI) this);
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme((Context) this);
	
		setupLayout();
		
		launchIntent = getIntent();
		playlistName = launchIntent.getStringExtra("PlayListName");
		// A missing extra leaves Integer.MIN_VALUE as the id.
		playlistId = launchIntent.getIntExtra("PlayListId",
				Integer.MIN_VALUE);
		actualPlaylistId = launchIntent.getIntExtra("ActualPlaylistId",
				Integer.MIN_VALUE);
		
		new StringBuilder("TrackListUI").append(playlistName).append(" ").append(playlistId);
		CTrackInfo.debugLog();
		
		trackCount = commandFramework.Pellatia_Command_GetTrackCount(playlistId, playlistName);
		if (trackCount <= 0) {
		// Problem querying playlist.
			CTrackInfo.debugLog();
			Toast.makeText(this, String.format(ResourceHelper.getString(13499),
					playlistName), Toast.LENGTH_SHORT).show();
			// When the count is 0 or less, playlist 9 stays open with an empty list; any other
			// playlist finishes with result -999.
			if (playlistId != 9) {
				CTrackInfo.debugLog();
				setResult(-999);
				finish();
			}
		}
		

		albumArt = CTrackInfo.loadScaledResourceBitmap(this, actualPlaylistId);
		
		artist = new int[1];
		album = new int[1];
		
		trackIds.clear();
		for (i = 0; i < trackCount; i++) {
			if (commandFramework.Pellatia_Command_GetTrackList(playlistId, playlistName, i, 1, artist, album) >= 0) {
				trackIds.add(Integer.valueOf(artist[0]));
			} else {
				trackIds.add(Integer.valueOf(-1));
			}
		}
		
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);		

		// A new adapter is made on every resume; refreshTrackList then binds it and scrolls.
		trackAdapter = new NowPlayingTrackAdapter(this);
		refreshTrackList();
		setTitleText(String.format(ResourceHelper.getString(13370) + " (" +
				trackCount + " Songs)"));

		Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
		findViewById(android.R.id.list).setAnimation(myAnim);
		myAnim.start();
		super.onResume();
		
	}
	
	/**
	 * Marks bBusyinBuildDB as true, shows an indeterminate progress dialog and runs
	 * BuildDatabaseRunnable on a new thread with that dialog and the preferences, then continues
	 * with the default search handling.
	 */
	@Override
	public boolean onSearchRequested() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(NowPlayingUI.this);
		
		com.android.vending.licensing.b.a(sharedPref, "bBusyinBuildDB", true);
		
		ProgressDialog myDialog = ProgressDialog.show(NowPlayingUI.this, "", 
				ResourceHelper.getString(13440), true);
		Thread background = new Thread(new BuildDatabaseRunnable(this, myDialog, sharedPref));
		
		background.start();
		
		return super.onSearchRequested();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Shows the tracks of one playlist, chosen by the PlayListId and PlayListName extras, and returns
 * the picked track to its caller as result 999 with an intent aimed at the player screen. onCreate
 * must run first: it fetches the shared framework and builds the m_Mapper menu and the long-press
 * actions. Each onResume reloads the track count and indices from the framework into static lists,
 * builds a new TrackListAdapter3 and calls rebuildList to derive the display order. Menu and
 * search choices arrive through onStringSelected, and results from child screens are forwarded
 * through onActivityResult.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import com.pellatia.utils.ResultCallback;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.searchMusic;

import java.util.ArrayList;

public class TrackListUI extends ListActivity implements OnStringSelectedListener,
		ResultCallback {
	public static String playListName;
	public static int playListId;

	/**
	 * Keeps the framework order of the playlist, one entry per position, with -1 where a lookup
	 * failed. sortedIndices is the display order that rebuildList derives from it. Both lists are
	 * static and shared by every instance.
	 */
	private static ArrayList trackIndices = new ArrayList();
	static ArrayList sortedIndices = new ArrayList();
	private TrackListAdapter3 trackAdapter;
	public static Bitmap coverArt;

	static Intent launchIntent;

	public static CTrackInfo trackInfo;
	static CCommandFramework commandFramework;
	SharedPreferences prefs;

	private TextView titleView;
	int sortMode;
	View selectedItemView;
	QuickActionPopup contextMenu;

	/**
	 * Last count read from the framework. onListItemClick uses it to map a reversed display
	 * position back to framework order.
	 */
	static int trackCount;
	AppUtils m_Mapper;

	/**
	 * Needs prefs and m_Mapper to be set already. It runs from onCreate, from every onResume and
	 * after request 9994 returns 1009, and each call replaces sortPanel with a new MainMenuButton.
	 */
	private void initViews() {
		final ResourceHelper resHelper = ResourceHelper
				.getInstance(this);
		final RelativeLayout rlRootMain = (RelativeLayout) findViewById(R.id.genericlist_rl_rootMain);
		rlRootMain.setBackgroundDrawable(resHelper.getDrawable(2076)); // set background
		titleView = (TextView) findViewById(R.id.generic_tv_title);
		AppUtils.setupBackButton(this);
		sortPanel = new MainMenuButton(this, prefs);
		sortPanel.setPlayList(m_Mapper);
		sortPanel.disableTab(playListId);
		AppUtils.setupExtraMenuButton(this, sortPanel);
		AppUtils.setupOptionButton(this);
	}

	private MainMenuButton sortPanel;

	/**
	 * Sort order 0 copies trackIndices as is and 1 reverses it; any other value leaves
	 * sortedIndices empty. Example: [5, 8, 2] with order 1 gives [2, 8, 5]. Setting the adapter
	 * again makes the list redraw from the new order.
	 */
	private void rebuildList()
	{
		int nSortOrder = m_Mapper.loadSortOrder();
		
		sortedIndices.clear();

		if (nSortOrder == 0)
			sortedIndices.addAll(trackIndices);
		else if (nSortOrder == 1) {
			for (int i = trackIndices.size() - 1; i >= 0; i--) {
				sortedIndices.add(trackIndices.get(i));
			}
		}
		
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(trackAdapter);
	}

	@Override
	public final void onTrackChanged(MenuItemData p_MenuItem) {
		m_Mapper.handleMenuAction(p_MenuItem.getActionId());
	}

	@Override
	public final void onStringSelected(String playerName, int mode) {
		CTrackInfo.debugLog();
		if (mode == 39) {
			setResult(999, AppUtils.buildTrackIntent(playerName));
			finish();
		}
		if (mode == 41) {
			CTrackInfo.debugLog();
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, launchIntent);
			finish();
		} else {
			{
				if (mode == 0) {
					rebuildList();
				}
				else
				if (mode == 2) {
					trackCount = commandFramework
							.Pellatia_Command_GetTrackCount(playListId, playListName);

					// finish() only schedules closing, so the reload below still runs; with a
					// count of zero or less the loop adds nothing.
					if (trackCount <= 0) {
						CTrackInfo.debugLog();

						Toast toast = Toast
								.makeText(this, String.format(ResourceHelper.getString(13499)
										, playListName),
										Toast.LENGTH_SHORT);
						toast.show();
						setResult(-999);
						finish();
					}
					int[] indices = new int[1];
					int[] availability = new int[1];

					trackIndices.clear();
					for (int i = 0; i < trackCount; i++) {
						if (commandFramework
								.Pellatia_Command_GetTrackList(playListId,
										playListName, i, 1, indices,
										availability) >= 0) {
							trackIndices.add(indices[0]);
						} else {
							trackIndices.add(-1);
						}
					}
					rebuildList();
				} else if (mode == 3) {
					CTrackInfo.launchExternalPlayer(this, prefs, playerName);
				} else if (mode == 5) {
					m_Mapper.showStatusToast(playerName, m_Mapper.createTrackPlaylist(playerName));
				}
			}
			final boolean busy = AudioService.isPlaybackOn(prefs);

			// The resume bar is refreshed after a reload while playback is off, or always for mode
			// 40.
			if (((mode == 2) && !busy)
					|| (mode == 40)) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	/**
	 * Request 9994 is checked first, so its results are never forwarded; from it, 1009 rebuilds
	 * the views and the main menu.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		new StringBuilder(
				"TrackListUI::onActivityResult:: Start, reqCode=")
				.append(requestCode).append(", ResultCode=").append(resultCode);
		CTrackInfo.debugLog();

		// Results are passed on to this screen's own caller: 999 with the child's data, 1006 with
		// an empty intent, and RESULT_CANCELED or -555 as 1010.
		if (requestCode == 9994) {
			if (resultCode == 1009) {
				initViews();
				m_Mapper.buildMainMenu();
			}
		} else if (resultCode == 1006) {
			CTrackInfo.debugLog();
			setResult(1006, new Intent());
			finish();
		} else {
			if (resultCode == 999) {
				setResult(999, data);
				finish();
			}

			if (resultCode == RESULT_CANCELED
					|| resultCode == -555) {
				setResult(1010, data);
				finish();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		m_Mapper.dismissMenu();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.applyOrientation(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// finish() does not stop this method, so the setup below still runs when the service is
		// not running.
		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}
		ResourceHelper.getInstance(this);
		commandFramework = AudioService.obtainFramework(this);
		trackInfo = new CTrackInfo();

		final Intent i = getIntent();
		playListId = i.getIntExtra("PlayListId", 0);
		playListName = i.getStringExtra("PlayListName");

		final boolean addSpecialEntries = i.getBooleanExtra(
				"displaySortOption", false);

		// Sorting list setup
		m_Mapper = new AppUtils(1,
				this);
		m_Mapper.setMenuListener(this);
		m_Mapper.setInflater(getLayoutInflater());
		m_Mapper.setMenuCallback(this);
		m_Mapper.markDirty();

		m_Mapper.setPortraitColumns(5);
		m_Mapper.setLandscapeColumns(5);
		// With the displaySortOption extra set, the special items are marked before the main menu
		// is built.
		if (addSpecialEntries) {
			m_Mapper.markSpecialItems();
		}
		m_Mapper.buildMainMenu();

		setContentView(com.pellatia.emp.R.layout.generic_list);

		initViews();

		final ActionItem playItem = new ActionItem();
		playItem.setTitle(ResourceHelper
				.getString(13389));
		playItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2272));
		playItem.setClickListener(new TrackListPlayListener(this));
		final ActionItem selectAsPlaylistItem = new ActionItem();
		selectAsPlaylistItem.setTitle(ResourceHelper
				.getString(13393));
		selectAsPlaylistItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2267));
		selectAsPlaylistItem.setClickListener(new TrackListSelectListener(this));
		final ActionItem searchItem = new ActionItem();
		searchItem
				.setTitle(ResourceHelper
						.getString(13178));
		searchItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2313));
		searchItem.setClickListener(new TrackListMenuListener(this));
		final ActionItem detailItem = new ActionItem();
		final TrackListDetailListener detailListener = new TrackListDetailListener(
				this);
		detailItem.setTitle(ResourceHelper
				.getString(13179));
		detailItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2314));
		detailItem.setClickListener(detailListener);
		final ActionItem bookmarkClearItem = new ActionItem();
		final TrackListBookmarkClearListener bookmarkClearListener = new TrackListBookmarkClearListener(
				this);
		bookmarkClearItem.setTitle(ResourceHelper
				.getString(13325));
		bookmarkClearItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2284));
		bookmarkClearItem.setClickListener(bookmarkClearListener);
		final ActionItem bookmarkSetItem = new ActionItem();
		final TrackListBookmarkSetListener bookmarkSetListener = new TrackListBookmarkSetListener(
				this);
		bookmarkSetItem.setTitle(ResourceHelper
				.getString(13376));
		bookmarkSetItem.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2292));
		bookmarkSetItem.setClickListener(bookmarkSetListener);
		final ListView lv = (ListView) findViewById(android.R.id.list);

		lv.setFastScrollEnabled(true);
		// The long-press listener receives the six actions in this fixed order.
		lv
				.setOnItemLongClickListener(new TrackListLongClickListener(
						this, playItem, selectAsPlaylistItem, searchItem,
						detailItem, bookmarkClearItem, bookmarkSetItem));

		ActionItem.applyPreferences(prefs, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			m_Mapper.toggleMenu(findViewById(android.R.id.list));

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (m_Mapper.isMenuShowing()) {
				m_Mapper.dismissMenu();
				return true;
			} else if ((sortPanel != null) && sortPanel.isPopupShowing()) {
				sortPanel.dismissPopup();
				return true;
			} else if ((contextMenu != null) && contextMenu.popupWindow.isShowing()) {
				contextMenu.dismiss();
				return true;
			}
			ResumeBar.releaseSeekBar();
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Returns the tapped track as result 999, with an intent addressed to the player screen. The
	 * row's title is read from the TrackListViewHolder in the view's tag.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position,
			long id) {

		CTrackInfo.debugLog();
		launchIntent = new Intent();
		final String packageName = this.getPackageName();
		PreferenceManager.getDefaultSharedPreferences(this);
		final ComponentName comp = new ComponentName(packageName,
				CTrackInfo.getPlayerUiClassName());

		launchIntent.setComponent(comp);
		launchIntent.putExtra("PlayListId", playListId);
		launchIntent.putExtra("PlayListName", playListName);

		TrackListViewHolder mainHolder = (TrackListViewHolder) v.getTag();

		launchIntent.putExtra("TrackTitle",
				mainHolder.titleView.getText());
		launchIntent.putExtra("CallFromNotification", 0);
		// IndexNo is the position in framework order. Example: in reverse order with trackCount
		// 10, display position 0 maps to index 9.
		if (m_Mapper.loadSortOrder() == 0)
			launchIntent.putExtra("IndexNo", position);
		else
			launchIntent.putExtra("IndexNo", trackCount - position - 1);

		setResult(999, launchIntent);
		finish();
	}

	@Override
	protected void onPause() {
		if (m_Mapper.isMenuShowing()) {
			m_Mapper.dismissMenu();
		}
		super.onPause();
	}

	/**
	 * Extras are read again from the launch intent, and a missing id becomes Integer.MIN_VALUE.
	 */
	@Override
	protected void onResume() {
		searchMusic.resetSearch();
		searchMusic.setListener(this);
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);
		initViews();
		
		launchIntent = getIntent();
		playListName = launchIntent
				.getStringExtra("PlayListName");
		playListId = launchIntent.getIntExtra(
				"PlayListId", Integer.MIN_VALUE);
		new StringBuilder("TrackListUI").append(playListName)
		.append(" ").append(playListId);

		CTrackInfo.debugLog();

		trackCount = commandFramework.Pellatia_Command_GetTrackCount(
				playListId, playListName);

		if (trackCount <= 0) {
			CTrackInfo.debugLog();

			Toast toast = Toast.makeText(this, String.format(ResourceHelper
					.getString(13499)
					, playListName), Toast.LENGTH_SHORT);
			toast.show();

			// An empty playlist shows a toast and closes with -555; only list 9 stays open when
			// empty.
			if (playListId != 9) {
				CTrackInfo.debugLog();
				setResult(-555);
				finish();
			}
		}

		String titleString = launchIntent
				.getStringExtra("TrackListTitle");
		// Without a TrackListTitle extra the title becomes "name (count word)", with string 13454
		// for a count of 0 or 1 and 13455 otherwise, e.g. "name (3 " + 13455 + ")".
		if (titleString == null) {
			if ((trackCount == 0) || (trackCount == 1))
				titleString = playListName + " (" + trackCount + " "
						+ ResourceHelper
								.getString(13454) + ")";
			else
				titleString = playListName + " (" + trackCount + " "
						+ ResourceHelper
								.getString(13455)
						+ ")";
		}

		if (titleView != null)
			titleView.setText(titleString);
		else
			setTitle(titleString);
		CTrackInfo.debugLog();
		coverArt = CTrackInfo.loadScaledResourceBitmap(this, playListId);
		int[] indices = new int[1];
		int[] availability = new int[1];

		trackIndices.clear();
		// Each track index is fetched one at a time; a failed lookup stores -1 so that list
		// positions stay aligned with track positions.
		for (int i = 0; i < trackCount; i++) {
			if (commandFramework.Pellatia_Command_GetTrackList(
					playListId, playListName, i, 1, indices, availability) >= 0) {
				trackIndices.add(indices[0]);
			} else {
				trackIndices.add(-1);
			}
		}
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);

		trackAdapter = new TrackListAdapter3(this);
		rebuildList();
		
		Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				com.pellatia.emp.R.anim.flyin);
		View v = findViewById(android.R.id.list);
		v.setAnimation(myAnim);
		myAnim.start();

		super.onResume();
	}

	/**
	 * Passes "bBusyinBuildDB" with true, the same key DismissDialogTask later passes with false.
	 * It then shows an indeterminate dialog, starts BuildDatabaseTask on a new thread with that
	 * dialog, and continues with the default search request.
	 */
	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(prefs,
				"bBusyinBuildDB", true);
		final ProgressDialog dlg = ProgressDialog.show(this, "", ResourceHelper.getString(13440), true);
		final Thread t_buildDB = new Thread(
				new BuildDatabaseTask(this,dlg));
		t_buildDB.start();
		return super.onSearchRequested();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

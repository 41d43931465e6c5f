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

import java.util.ArrayList;

/**
 * Shows the tracks of the rating list ("PlayListId"/"PlayListName" extras) with their stars. A tap
 * or the select action reports the track to the caller with result 999; the long-press popup also
 * adds to a playlist, shows info, rates (RateTrackUI), sets a ringtone and queues. RateTrackInitTask
 * loads the list in the background, the work that TrackListUI does inside onResume.
 */
public class RateTrackListUI extends ListActivity implements OnStringSelectedListener,
		ResultCallback {
	static CCommandFramework commandFramework;
	static int playlistId;
	static String playlistName;
	static int trackCount;
	static Intent launchIntent;
	/** The result sent to the caller; the popup actions add the track title to it. */
	static Intent resultIntent;

	/** One track id per list position, -1 where the lookup failed. */
	static ArrayList trackIndices = new ArrayList();
	/** trackIndices in the shown order (stored or reversed). */
	static ArrayList sortedIndices = new ArrayList();
	static CTrackInfo trackInfo;
	static Bitmap defaultCover;
	RateTrackListAdapter trackAdapter;

	TextView titleView;
	SharedPreferences prefs;
	/** The long-pressed row, as the popup listeners map it. */
	int selectedIndex;
	View selectedView;
	QuickActionPopup actionPopup;
	AppUtils listModel;
	private MainMenuButton sortPanel;

	/** Needs setContentView, prefs and listModel to be set first. */
	private void initViews() {
		final RelativeLayout rlRootMain = (RelativeLayout) findViewById(R.id.genericlist_rl_rootMain);
		rlRootMain.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2076));
		titleView = (TextView) findViewById(R.id.generic_tv_title);
		AppUtils.setupBackButton(this);
		sortPanel = new MainMenuButton(this, prefs);
		sortPanel.setPlayList(listModel);
		sortPanel.disableTab(playlistId);
		AppUtils.setupExtraMenuButton(this, sortPanel);
		AppUtils.setupOptionButton(this);
	}

	/**
	 * Fills sortedIndices from trackIndices in the saved sort order (0 as stored, 1 reversed) and
	 * attaches the adapter. RateTrackInitTask calls it once the list is loaded.
	 */
	void refreshList() {
		int nSortOrder = listModel.loadSortOrder();
		sortedIndices.clear();
		if (nSortOrder == 0) {
			sortedIndices.addAll(trackIndices);
		} else if (nSortOrder == 1) {
			for (int i = trackIndices.size() - 1; i >= 0; i--) {
				sortedIndices.add(trackIndices.get(i));
			}
		}
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(trackAdapter);
	}

	@Override
	public final void onTrackChanged(MenuItemData p_MenuItem) {
		listModel.handleMenuAction(p_MenuItem.getActionId());
	}

	@Override
	public final void onStringSelected(String playerName, int mode) {
		if (mode == 39) {
			setResult(999, AppUtils.buildTrackIntent(playerName));
			finish();
		}
		if (mode == 41) {
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, launchIntent);
			finish();
		} else {
			if (mode == 0) {
				refreshList();
			} else if (mode == 2) {
				new RateTrackInitTask(this).execute(new Object[0]);
			} else if (mode == 3) {
				CTrackInfo.launchExternalPlayer(this, prefs, playerName);
			} else if (mode == 5) {
				listModel.showStatusToast(playerName, listModel.createTrackPlaylist(playerName));
			}
			if (((mode == 2) && !AudioService.isPlaybackOn(prefs)) || (mode == 40)) {
				ResumeBar.updateResumeBar(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A rating changed in RateTrackUI (1007) reloads the list; other results go up the chain
		// as in TrackListUI.
		if (requestCode == 9994) {
			if (resultCode == 1009) {
				initViews();
				listModel.buildMainMenu();
			}
		} else if (resultCode == 1007) {
			new RateTrackInitTask(this).execute(new Object[0]);
		} else if (resultCode == 1006) {
			setResult(1006, new Intent());
			finish();
		} else if (resultCode == 999) {
			setResult(999, data);
			finish();
		} else if (requestCode != 9988 && (resultCode == RESULT_CANCELED || resultCode == -555)) {
			setResult(1010, data);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		listModel.dismissMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.applyOrientation(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!AudioService.isRunning()) {
			finish();
		}
		ResourceHelper.getInstance(this);
		commandFramework = AudioService.obtainFramework(this);
		trackInfo = new CTrackInfo();
		playlistId = getIntent().getIntExtra("PlayListId", 0);
		playlistName = getIntent().getStringExtra("PlayListName");

		listModel = new AppUtils(1, this);
		listModel.setMenuListener(this);
		listModel.setInflater(getLayoutInflater());
		listModel.setMenuCallback(this);
		listModel.markDirty();
		listModel.setPortraitColumns(5);
		listModel.setLandscapeColumns(5);
		listModel.buildMainMenu();

		setContentView(R.layout.generic_list);
		initViews();

		final ResourceHelper resHelper = ResourceHelper.getInstance(this);
		final ActionItem addItem = new ActionItem();
		addItem.setTitle(ResourceHelper.getString(13389));
		addItem.setIcon(resHelper.getDrawable(2272));
		addItem.setClickListener(new RefreshTrackListClickListener(this));
		final ActionItem selectItem = new ActionItem();
		selectItem.setTitle(ResourceHelper.getString(13393));
		selectItem.setIcon(resHelper.getDrawable(2267));
		selectItem.setClickListener(new SendTrackToCallerClickListener(this));
		final ActionItem infoItem = new ActionItem();
		infoItem.setTitle(ResourceHelper.getString(13178));
		infoItem.setIcon(resHelper.getDrawable(2313));
		infoItem.setClickListener(new QueueTrackClickListener(this));
		final ActionItem rateItem = new ActionItem();
		rateItem.setTitle(ResourceHelper.getString(13408));
		rateItem.setIcon(resHelper.getDrawable(2299));
		rateItem.setClickListener(new DeleteTrackClickListener(this));
		final ActionItem ringtoneItem = new ActionItem();
		ringtoneItem.setTitle(ResourceHelper.getString(13179));
		ringtoneItem.setIcon(resHelper.getDrawable(2314));
		ringtoneItem.setClickListener(new ShareTrackClickListener(this));
		final ActionItem queueNextItem = new ActionItem();
		queueNextItem.setTitle(ResourceHelper.getString(13325));
		queueNextItem.setIcon(resHelper.getDrawable(2284));
		queueNextItem.setClickListener(new SetAsRateTrackClickListener(this));
		final ActionItem queueLastItem = new ActionItem();
		queueLastItem.setTitle(ResourceHelper.getString(13376));
		queueLastItem.setIcon(resHelper.getDrawable(2292));
		queueLastItem.setClickListener(new SetAsSelectedTrackClickListener(this));

		final ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setFastScrollEnabled(true);
		lv.setOnItemLongClickListener(new TrackLongClickListener2(this, addItem, selectItem,
				infoItem, rateItem, ringtoneItem, queueNextItem, queueLastItem));

		ActionItem.applyPreferences(prefs, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			listModel.toggleMenu(findViewById(android.R.id.list));
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listModel.isMenuShowing()) {
				listModel.dismissMenu();
				return true;
			} else if ((sortPanel != null) && sortPanel.isPopupShowing()) {
				sortPanel.dismissPopup();
				return true;
			} else if ((actionPopup != null) && actionPopup.popupWindow.isShowing()) {
				actionPopup.dismiss();
				return true;
			}
			ResumeBar.releaseSeekBar();
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		resultIntent = new Intent();
		resultIntent.setComponent(new ComponentName(getPackageName(),
				CTrackInfo.getPlayerUiClassName()));
		resultIntent.putExtra("PlayListId", playlistId);
		resultIntent.putExtra("PlayListName", playlistName);
		RateTrackViewHolder holder = (RateTrackViewHolder) v.getTag();
		resultIntent.putExtra("TrackTitle", holder.titleView.getText());
		resultIntent.putExtra("CallFromNotification", 0);
		if (listModel.loadSortOrder() == 0) {
			resultIntent.putExtra("IndexNo", position);
		} else {
			resultIntent.putExtra("IndexNo", trackCount - position - 1);
		}
		setResult(999, resultIntent);
		finish();
	}

	@Override
	protected void onPause() {
		if (listModel.isMenuShowing()) {
			listModel.dismissMenu();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		searchMusic.resetSearch();
		searchMusic.setListener(this);
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);
		initViews();

		launchIntent = getIntent();
		playlistName = launchIntent.getStringExtra("PlayListName");
		playlistId = launchIntent.getIntExtra("PlayListId", Integer.MIN_VALUE);
		// The popup actions add the track title to resultIntent, so it exists before any of them.
		resultIntent = new Intent();

		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);
		new RateTrackInitTask(this).execute(new Object[0]);
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(prefs, "bBusyinBuildDB", true);
		final ProgressDialog dlg = ProgressDialog.show(this, "", ResourceHelper.getString(13440), true);
		new Thread(new DatabaseFillRunnable(this, dlg)).start();
		return super.onSearchRequested();
	}
}

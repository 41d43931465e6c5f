package com.pellatia.library;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

import java.util.ArrayList;

/**
 * Chooses the tracks of a custom playlist ("PlayListName") from all tracks of the library. Row 0
 * selects or clears all; the tracks given in "FavTrackIds" (an Integer list, when an existing list
 * is edited) start checked. The done button returns 1000 with "FavListName", "FavTrackIds" (int[])
 * and "FavTrackCount".
 */
public class FavoriteAddUI extends ListActivity
{
	/** Row 0 is the select-all row (id -1); the others hold the library's track ids. */
	static ArrayList trackIds = new ArrayList();
	/** One checked state per row of trackIds. */
	static ArrayList checkedStates = new ArrayList();
	/** Filled by the done button with the checked ids. */
	static int[] selectedTrackIds;
	static CCommandFramework framework;
	static CTrackInfo trackInfo;
	static SharedPreferences preferences;
	static String listName;
	/** True when an existing list is edited, so its last played track stays in it. */
	static boolean checkLastPlayed;
	/** The row that may not be toggled, or -1. */
	static int lockedPosition = -1;

	private FavoriteAddAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.applyOrientation(this);
		ResourceHelper.getInstance(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		framework = AudioService.obtainFramework(this);
		trackInfo = new CTrackInfo();
		lockedPosition = -1;

		Intent intent = getIntent();
		listName = intent.getStringExtra("PlayListName");
		ArrayList initial = intent.getIntegerArrayListExtra("FavTrackIds");
		checkLastPlayed = (initial != null);

		trackIds.clear();
		checkedStates.clear();
		trackIds.add(Integer.valueOf(-1));
		checkedStates.add(Boolean.FALSE);
		String allTracks = AppUtils.getLabel(0);
		int count = framework.Pellatia_Command_GetTrackCount(0, allTracks);
		int[] ids = new int[1];
		int[] availability = new int[1];
		for (int i = 0; i < count; i++) {
			if (framework.Pellatia_Command_GetTrackList(0, allTracks, i, 1, ids,
					availability) >= 0) {
				Integer id = Integer.valueOf(ids[0]);
				trackIds.add(id);
				checkedStates.add(Boolean.valueOf(initial != null && initial.contains(id)));
			}
		}
		selectedTrackIds = new int[trackIds.size()];

		setContentView(R.layout.favadd_main);
		TextView titleView = (TextView) findViewById(R.id.generic_tv_title);
		titleView.setText(listName);
		AppUtils.setupBackButton(this);
		AppUtils.hideOptionButton(this);
		((Button) findViewById(R.id.favadd_main_add)).setOnClickListener(
				new FavoriteAddDoneListener(this));

		adapter = new FavoriteAddAdapter(this);
		ListView list = getListView();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FavoriteAddItemClickListener(this));
		onSelectionChanged();
	}

	/**
	 * Keeps the select-all row checked exactly when every track row is checked.
	 */
	void onSelectionChanged()
	{
		boolean all = trackIds.size() > 1;
		for (int i = 1; i < checkedStates.size(); i++) {
			if (!((Boolean) checkedStates.get(i)).booleanValue()) {
				all = false;
				break;
			}
		}
		checkedStates.set(0, Boolean.valueOf(all));
		ListView list = getListView();
		View first = list.getChildAt(0 - list.getFirstVisiblePosition());
		if (first != null) {
			((FavoriteAddViewHolder) first.getTag()).checkBox.setChecked(all);
		}
	}
}

/*
 * Builds and drives a library screen that lists tracks in a two-level expandable list, fetching
 * each level from CCommandFramework as a count followed by an id list under a parent multi-level
 * id. Static fields hold the loaded groups of one source (trackGroups, currentSourceId,
 * currentSourceName) and a group/child cursor, so playAdjacentTrack and getCurrentTrackCount can
 * step through entries after the screen has finished. Play actions write the chosen tracks to a
 * custom playlist at playListId + 15, put it in resultIntent, set result 999 and finish. Queue and
 * favourite actions instead pass track ids to atnppValue or to the AppUtils controller.
 * onActivityResult either forwards a child's result upward or reloads the list.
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
import android.view.KeyEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import java.util.List;

/**
 * Registered as a listener with the AppUtils controller in onCreate and with searchMusic in
 * onResume; onTrackChanged and onStringSelected receive their callbacks as integer action or
 * request codes.
 */
public class AudioArtistUI extends Activity implements OnStringSelectedListener, ResultCallback {

	/**
	 * Static so the static play, queue and select helpers can read the list being shown; both
	 * values are reread from the launching intent in onCreate and again in every onResume.
	 */
	static int playListId;
	static String playListName;
	/**
	 * Built by playTracks or playArtistTracks and sent back later by onStringSelected with result
	 * 1006.
	 */
	static Intent resultIntent;

	/**
	 * Copied into groupCursor and childCursor when a child activity returns 999, after setSource
	 * has run.
	 */
	static int savedGroupIndex;
	static int savedTrackIndex;

	ExpandableListView listView;
	ExpandableListAdapter groupAdapter;
	static Bitmap artBitmap;
	CCommandFramework framework;
	SharedPreferences prefs;
	QuickActionPopup dialogHelper;
	AppUtils controller;
	private TextView titleView;
	private MainMenuButton popupMenu;

	int savedFirstVisible;
	/**
	 * Stays -1 until a group is picked; the play helpers pass Math.max(selectedGroup, 0) as the
	 * child cursor, so -1 becomes 0.
	 */
	int selectedGroup = -1;

	/**
	 * The group whose children the artist-level helpers read through
	 * groupAdapter.getChild(groupIndex, i); its i-th child must match the i-th album the framework
	 * returns for that group, so that the child's end id fetches the right tracks.
	 */
	int groupIndex;

	private ArtistInitTask loadTask;

	/**
	 * Holds one TrackListInfo per top-level entry of currentSourceId, in the order the framework
	 * lists them; filled by loadSource and emptied by clearTrackGroups. The raw list needs a cast
	 * on every get.
	 */
	private static List trackGroups = new ArrayList();
	private static int currentSourceId;
	private static String currentSourceName;
	/**
	 * Indexes trackGroups. childCursor indexes the current group's items and only matters for
	 * source 1, whose groups carry child ranges.
	 */
	private static int groupCursor = 0;
	private static int childCursor = 0;

	/**
	 * Ids of the entry last chosen by playAdjacentTrack, sized to that entry's step.
	 */
	private static int[] trackIds;

	public static int getGroupCursor() {
		return groupCursor;
	}

	/**
	 * Valid only after playAdjacentTrack has filled trackIds; trackNum must lie between 0 and that
	 * entry's step minus 1.
	 */
	public static int getTrackId(int trackNum) {

		return trackIds[trackNum];
	}

	/**
	 * playlistID is a source id plus 15, the same offset used when custom playlists are created. A
	 * direction of 0 or more moves forward and a negative one moves backward, wrapping at both
	 * ends. Returns the new playlist name, or an empty string when the source has no groups or a
	 * cursor is out of range.
	 */
	public static String playAdjacentTrack(int playlistID,
			SharedPreferences preferences, int direction) {

		boolean forceLoad = false;
		String playListName = "";

		// A different source invalidates the loaded groups and cursors, so they are cleared and
		// rebuilt below.
		if (currentSourceId != playlistID - 15) {
			forceLoad = true;
		} else {
			forceLoad = false;
		}
		if (trackGroups.size() == 0 || forceLoad) {
			if (forceLoad)
				clearTrackGroups();
			String sourceName = AppUtils.getLabel(playlistID - 15);

			// Set before loadSource, because loadSource reads currentSourceName rather than taking
			// the name as a parameter.
			currentSourceName = sourceName;
			currentSourceId = playlistID - 15;

			loadSource(currentSourceId);
			if (trackGroups.size() == 0) {
				return playListName;
			}
		}
		TrackListInfo tli = new TrackListInfo();
		TrackRange tr;

		try {

			// 16 is source 1 plus the offset; that source's groups hold child ranges, so the walk
			// goes over children and crosses into the next or previous group at the ends. Forward
			// example with groups of sizes 2 and 3, at group 0, child 1: the child equals size
			// minus 1 and becomes -1, the group moves to 1, and the increment lands on child 0.
			if (playlistID == 1 || playlistID == 16) {
				tli = (TrackListInfo) trackGroups.get(groupCursor);
				if (direction >= 0) {
					if (childCursor == (tli.items.size() - 1))
						childCursor = -1;
					if (childCursor == -1) {
						if (groupCursor == (trackGroups.size() - 1))
							groupCursor = 0;
						else
							groupCursor++;
						tli = (TrackListInfo) trackGroups.get(groupCursor);
						childCursor = -1;

					}
					childCursor++;

				} else {

					// Backward example with the same sizes, at group 0, child 0: the child is set
					// to 2, which equals the size, so the group wraps to 1 and the child becomes
					// 3; the decrement then leaves child 2, the last range of that group.
					if (childCursor == 0)
						childCursor = tli.items.size();

					if (childCursor == tli.items.size()) {

						if (groupCursor == 0)
							groupCursor = trackGroups.size() - 1;
						else
							groupCursor--;
						tli = (TrackListInfo) trackGroups.get(groupCursor);
						childCursor = tli.items.size();

					}
					childCursor--;

				}

				tr = (TrackRange) tli.items.get(childCursor);
			} else {

				// Other sources step whole groups only. With 4 groups at cursor 3, forward sets -1
				// and the increment wraps to 0; backward from 0 sets 4 and the decrement gives 3.
				// The child cursor is reset to 0.
				if (direction >= 0) {
					if (groupCursor == (trackGroups.size() - 1))
						groupCursor = -1;

					groupCursor++;

				} else {
					if (groupCursor == 0)
						groupCursor = trackGroups.size();

					groupCursor--;
				}
				tli = (TrackListInfo) trackGroups.get(groupCursor);
				tr = tli.info;
				childCursor = 0;
			}
		} catch (IndexOutOfBoundsException ex) {

			return playListName;
		}

		CCommandFramework framework = new CCommandFramework();
		// Cuts the stored group name at its first " - ", so "Artists - Old" becomes "Artists";
		// this changes tli.name inside trackGroups itself.
		int pos = tli.name.indexOf(" - ");
		if (pos != -1) {
			tli.name = tli.name.substring(0, pos);
		}
		playListName = tli.name + " - " + tr.label;

		// tr.step is the range's track count and sizes both arrays. tr.end is the parent
		// multi-level id, and tli.id is the level: 2 for album ranges under source 1, 1 for groups
		// of sources 2 and 4. tli.count holds the source id, as set in loadSource.
		int listSize = tr.step;
		trackIds = new int[listSize];
		int[] subIds = new int[listSize];

		int adjacentCount = framework.Pellatia_Command_GetMultiLevelTrackList(
				tli.count, tli.name, tr.end, tli.id, listSize, 0, trackIds,
				subIds);

		// tli.count + 15 equals playlistID, so the adjacent entry is written under the same
		// playlist id the caller passed in.
		framework.Pellatia_Command_CreateCustomPlayList(tli.count + 15,
				playListName, trackIds, adjacentCount, 0);
		return playListName;
	}

	/**
	 * No bounds check; values out of range can make playAdjacentTrack return an empty string and
	 * getCurrentTrackCount return 0 until a valid cursor is set.
	 */
	public static void setCursor(int g, int c) {

		groupCursor = g;
		childCursor = c;
	}

	/**
	 * Reloads only when the id changes; the same id keeps the loaded groups and the current
	 * cursors. clearTrackGroups resets the id to 0, so the id is set again before loadSource,
	 * which also reads currentSourceName.
	 */
	public static void setSource(int sourceId, String sourceName) {

		if (currentSourceId != sourceId) {
			clearTrackGroups(); // Empty the source data.

			// Trigger a re-load.
			currentSourceId = sourceId;
			currentSourceName = sourceName;
			loadSource(currentSourceId);
		}

	}

	/**
	 * Gathers every track under one artist group: level 1 lists the group's albums, and each
	 * album's tracks are fetched at level 2. A first pass sums the per-album counts to size
	 * allIds, and a second copies each album's ids in order, so albums of 3 and 5 tracks give 8
	 * ids. Each album's parent id comes from the adapter child at groupIndex, not from mlIds.
	 */
	static void selectArtistTracks(AudioArtistUI ui, int groupId) {
		int albumCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, groupId, 1);
		if (albumCount >= 0) {
			int[] ids = new int[albumCount];
			int[] mlIds = new int[albumCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, groupId, 1, albumCount, 0, ids,
					mlIds);
			int total = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				total += ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
						playListId, playListName, mlIds[i], 2);
			}
			int[] allIds = new int[total];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				int trackCount = ui.framework
						.Pellatia_Command_GetMultiLevelTrackCount(playListId,
								playListName, mlIds[i], 2);
				int[] albumTrackIds = new int[trackCount];
				int[] subIds = new int[trackCount];
				TrackRange child = (TrackRange) ui.groupAdapter.getChild(
						ui.groupIndex, i);
				ui.framework.Pellatia_Command_GetMultiLevelTrackList(playListId,
						playListName, child.end, 2, trackCount, 0,
						albumTrackIds, subIds);
				int j = 0;
				while (j < trackCount) {
					allIds[pos] = albumTrackIds[j];
					j++;
					pos++;
				}
			}
			// The controller receives the gathered ids and their count before its favourites
			// dialog opens.
			ui.controller.setPlaylistTrackIds(allIds, total);
			ui.controller.showFavoritesDialog();
		}
	}

	/**
	 * Single-level version: the tracks directly under id at the given level go to the controller
	 * unchanged.
	 */
	static void selectTracks(AudioArtistUI ui, int id, int level) {
		int trackCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, id, level);
		if (trackCount >= 0) {
			int[] ids = new int[trackCount];
			int[] mlIds = new int[trackCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, id, level, trackCount, 0, ids,
					mlIds);
			ui.controller.setPlaylistTrackIds(ids, count);
			ui.controller.showFavoritesDialog();
		}
	}

	/**
	 * mode is passed to atnppValue for each track and also chooses which toast string is shown.
	 */
	static void queueTracks(AudioArtistUI ui, int id, int level, int mode) {
		int trackCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, id, level);
		if (trackCount >= 0) {
			int[] ids = new int[trackCount];
			int[] mlIds = new int[trackCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, id, level, trackCount, 0, ids,
					mlIds);
			// Only the last atnppValue result is kept, so the toast depends on the final track
			// alone.
			int result = 0;
			for (int i = 0; i < count; i++) {
				result = ui.framework.atnppValue(ids[i], mode);
			}
			// A toast appears only when the final result is 0, with different strings for mode 0
			// and for any other mode. An empty track list also leaves result at 0 and shows the
			// toast.
			if (mode == 0) {
				if (result == 0) {
					Toast.makeText(ui, ResourceHelper.getString(13324),
							Toast.LENGTH_LONG).show();
				}
			} else if (result == 0) {
				Toast.makeText(ui, ResourceHelper.getString(13377),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Plays all tracks of an artist group as one custom playlist, gathered in the same two passes
	 * as selectArtistTracks. Nothing happens when the group has no albums, because the check here
	 * is greater than 0.
	 */
	static void playArtistTracks(AudioArtistUI ui, String label, int groupId) {
		String name = playListName + " (" + label;
		int albumCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, groupId, 1);
		if (albumCount > 0) {
			int[] ids = new int[albumCount];
			int[] mlIds = new int[albumCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, groupId, 1, albumCount, 0, ids,
					mlIds);
			int total = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				total = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
						playListId, playListName, mlIds[i], 2) + total;
			}
			int[] allIds = new int[total];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				int trackCount = ui.framework
						.Pellatia_Command_GetMultiLevelTrackCount(playListId,
								playListName, mlIds[i], 2);
				int[] albumTrackIds = new int[trackCount];
				int[] subIds = new int[trackCount];
				TrackRange child = (TrackRange) ui.groupAdapter.getChild(
						ui.groupIndex, i);
				ui.framework.Pellatia_Command_GetMultiLevelTrackList(playListId,
						playListName, child.end, 2, trackCount, 0,
						albumTrackIds, subIds);
				int j = 0;
				while (j < trackCount) {
					allIds[pos] = albumTrackIds[j];
					j++;
					pos++;
				}
			}
			ui.framework.Pellatia_Command_CreateCustomPlayList(playListId + 15,
					name, allIds, total, 0);
			// intent and resultIntent are the same object; it is kept in the static field so
			// onStringSelected can return it later with result 1006.
			Intent intent = resultIntent = new Intent();
			String packageName = ui.getPackageName();
			PreferenceManager.getDefaultSharedPreferences(ui);
			intent.setClassName(packageName, CTrackInfo.getPlayerUiClassName());
			resultIntent.putExtra("PlayListId", playListId + 15);
			resultIntent.putExtra("PlayListName", name);
			resultIntent.putExtra("CallFromNotification", 0);
			// With sort order 0 the reported index is 0; with any other order it is the last one,
			// so 12 gathered tracks give IndexNo 11.
			if (ui.controller.loadSortOrder() == 0) {
				String title = ui.framework.Pellatia_Command_GetTrackInfo(ids[0],
						3, (String) null);
				resultIntent.putExtra("TrackTitle", title);
				resultIntent.putExtra("IndexNo", 0);
			} else {
				String title = ui.framework.Pellatia_Command_GetTrackInfo(
						allIds[total - 1], 3, (String) null);
				resultIntent.putExtra("TrackTitle", title);
				resultIntent.putExtra("IndexNo", total - 1);
			}
			// The played entry becomes the cursor for the next/previous group.
			setSource(playListId, playListName);
			// setSource runs first because a change of source clears the cursors; setting them
			// afterwards keeps them for playAdjacentTrack.
			setCursor(ui.groupIndex, Math.max(ui.selectedGroup, 0));
			// 999 is the same code this class forwards upward when one of its own children returns
			// it.
			ui.setResult(999, resultIntent);
			ui.finish();
		}
	}

	/**
	 * Single-level play: the tracks under id become the custom playlist in list order. An empty
	 * list leaves the screen open, because the check is greater than 0.
	 */
	static void playTracks(AudioArtistUI ui, String label, int id, int level) {
		String name = playListName + " (" + label;
		int trackCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, id, level);
		if (trackCount > 0) {
			int[] ids = new int[trackCount];
			int[] mlIds = new int[trackCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, id, level, trackCount, 0, ids,
					mlIds);
			ui.framework.Pellatia_Command_CreateCustomPlayList(playListId + 15,
					name, ids, count, 0);
			Intent intent = resultIntent = new Intent();
			String packageName = ui.getPackageName();
			PreferenceManager.getDefaultSharedPreferences(ui);
			intent.setClassName(packageName, CTrackInfo.getPlayerUiClassName());
			resultIntent.putExtra("PlayListId", playListId + 15);
			resultIntent.putExtra("PlayListName", name);
			resultIntent.putExtra("CallFromNotification", 0);
			if (ui.controller.loadSortOrder() == 0) {
				String title = ui.framework.Pellatia_Command_GetTrackInfo(ids[0],
						3, (String) null);
				resultIntent.putExtra("TrackTitle", title);
				resultIntent.putExtra("IndexNo", 0);
			} else {
				String title = ui.framework.Pellatia_Command_GetTrackInfo(
						ids[count - 1], 3, (String) null);
				resultIntent.putExtra("TrackTitle", title);
				resultIntent.putExtra("IndexNo", count - 1);
			}
			// The played entry becomes the cursor for the next/previous group.
			setSource(playListId, playListName);
			setCursor(ui.groupIndex, Math.max(ui.selectedGroup, 0));
			ui.setResult(999, resultIntent);
			ui.finish();
		}
	}

	public static int getChildCursor() {
		return childCursor;
	}

	/**
	 * Gathers ids in the same two passes as selectArtistTracks, then passes each copied id to
	 * atnppValue. The loop runs over pos, the number of ids actually copied, and only the last
	 * result decides the toast.
	 */
	static void queueArtistTracks(AudioArtistUI ui, int groupId, int mode) {
		int albumCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, groupId, 1);
		if (albumCount >= 0) {
			int[] ids = new int[albumCount];
			int[] mlIds = new int[albumCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, groupId, 1, albumCount, 0, ids,
					mlIds);
			int total = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				total += ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
						playListId, playListName, mlIds[i], 2);
			}
			int[] allIds = new int[total];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				int trackCount = ui.framework
						.Pellatia_Command_GetMultiLevelTrackCount(playListId,
								playListName, mlIds[i], 2);
				int[] albumTrackIds = new int[trackCount];
				int[] subIds = new int[trackCount];
				TrackRange child = (TrackRange) ui.groupAdapter.getChild(
						ui.groupIndex, i);
				ui.framework.Pellatia_Command_GetMultiLevelTrackList(playListId,
						playListName, child.end, 2, trackCount, 0,
						albumTrackIds, subIds);
				int j = 0;
				while (j < trackCount) {
					allIds[pos] = albumTrackIds[j];
					j++;
					pos++;
				}
			}
			int result = 0;
			for (int i = 0; i < pos; i++) {
				result = ui.framework.atnppValue(allIds[i], mode);
			}
			if (mode == 0) {
				if (result == 0) {
					Toast.makeText(ui, ResourceHelper.getString(13324),
							Toast.LENGTH_LONG).show();
				}
			} else if (result == 0) {
				Toast.makeText(ui, ResourceHelper.getString(13377),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens TrackListUI on the tracks under id with request code 9999; onActivityResult then
	 * either forwards a 999 from it or reloads this list. The first visible row is stored in
	 * savedFirstVisible before leaving.
	 */
	static void openTrackList(AudioArtistUI ui, String label, int id, int level) {
		// The strip below needs both "(" and ")" in the name, or substring throws. "Albums - Blue
		// (7)" becomes "Albums - Blue " with a trailing space, and every occurrence of the removed
		// text goes.
		String name = playListName + " - " + label;
		ui.savedFirstVisible = ui.listView.getFirstVisiblePosition();
		// Strip the "(count)" part from the list name.
		String listName = name.replace(
				name.substring(name.lastIndexOf("("), name.lastIndexOf(")") + 1),
				"");
		int trackCount = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				playListId, playListName, id, level);
		if (trackCount >= 0) {
			int[] ids = new int[trackCount];
			int[] mlIds = new int[trackCount];
			int count = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					playListId, playListName, id, level, trackCount, 0, ids,
					mlIds);
			// The custom playlist is written under playListId + 15 with the stripped name, which
			// TrackListUI receives through the extras.
			ui.framework.Pellatia_Command_CreateCustomPlayList(playListId + 15,
					listName, ids, count, 0);
			Intent intent = new Intent();
			intent.setClassName(ui.getPackageName(),
					"com.pellatia.library.TrackListUI");
			intent.putExtra("PlayListId", playListId + 15);
			intent.putExtra("PlayListName", listName);
			intent.putExtra("TrackListTitle", label);
			ui.startActivityForResult(intent, 9999);
		}
	}

	/**
	 * Empties each group's items and then the list, and resets both cursors and the source id.
	 * Because an empty list always forces a load in playAdjacentTrack, the next request rebuilds
	 * the data.
	 */
	public static void clearTrackGroups() {
		for (int i = 0; i < trackGroups.size(); i++) {
			if (((TrackListInfo) trackGroups.get(i)).items != null)
				((TrackListInfo) trackGroups.get(i)).items.clear();
		}
		trackGroups.clear();
		groupCursor = 0;
		childCursor = 0;
		currentSourceId = 0;
	}

	/**
	 * Returns the track count of the current entry: for source 1 the current album (child), else
	 * the current group. Returns 0 when nothing is loaded or the cursor is out of range.
	 */
	public static int getCurrentTrackCount() {

		int count = 0;
		if (trackGroups.size() == 0)
			return count;

		try {

			TrackListInfo tli = new TrackListInfo();
			tli = (TrackListInfo) trackGroups.get(groupCursor);
			// tli.count holds the source id, so 1 selects the child range at childCursor and other
			// sources use the group range; an empty items list or a bad cursor lands in the catch.
			count = (tli.count == 1) ? ((TrackRange) tli.items.get(childCursor)).step
					: tli.info.step;

		} catch (IndexOutOfBoundsException e) {
			return count;
		}

		return count;
	}

	/**
	 * Builds trackGroups for one source from three levels: level 0 under parent 0 gives the top
	 * entries, level 1 under each entry's multi-level id gives its count, and for source 1 level 2
	 * gives each album's track count. Results are appended, so the list must be empty before a
	 * load or groups appear twice.
	 */
	private static void loadSource(int sourceId) {
		String sourceName = currentSourceName;
		CCommandFramework framework = new CCommandFramework();
		int mlCount, count, mlCount2, count2, mlCount3;
		int[] ids, mlIds;
		TrackRange tr;
		TrackListInfo tli;

		mlCount = framework.Pellatia_Command_GetMultiLevelTrackCount(sourceId,
				sourceName, 0, 0);
		CTrackInfo.debugLog();
		// A count of 0 or less leaves trackGroups empty, which playAdjacentTrack reports as an
		// empty name.
		if (mlCount > 0) {
			ids = new int[mlCount];
			mlIds = new int[mlCount];
			count = framework.Pellatia_Command_GetMultiLevelTrackList(sourceId,
					sourceName, 0, 0, mlCount, 0, ids, mlIds);

			for (int i = 0; i < count; i++) {
				CTrackInfo trackInfo = new CTrackInfo();
				framework.Pellatia_Command_GetTrackInfo(ids[i], trackInfo);
				mlCount2 = framework.Pellatia_Command_GetMultiLevelTrackCount(
						sourceId, sourceName, mlIds[i], 1);

				tli = new TrackListInfo();

				// start keeps the entry's track id, end its multi-level id used as the parent for
				// deeper queries, and step its level-1 count.
				tli.info.start = ids[i];
				tli.info.end = mlIds[i];
				tli.info.step = mlCount2;

				tli.count = sourceId;
				tli.name = sourceName;

				if (sourceId == 1) // Fill out album track counts under artist names.
				{
					tli.id = 2;

					if (mlCount2 > 0) {
						// Read before the inner loop, which reuses trackInfo for each album and
						// would otherwise leave the last album's data here.
						tli.info.label = trackInfo.m_sArtist;

						int[] ids2 = new int[mlCount2];
						int[] mlIds2 = new int[mlCount2];
						count2 = framework.Pellatia_Command_GetMultiLevelTrackList(
								sourceId, sourceName, mlIds[i], 1, mlCount2, 0,
								ids2, mlIds2);
						for (int j = 0; j < count2; j++) {
							framework.Pellatia_Command_GetTrackInfo(ids2[j],
									trackInfo);
							mlCount3 = framework
									.Pellatia_Command_GetMultiLevelTrackCount(
											sourceId, sourceName, mlIds2[j], 2);

							tr = new TrackRange();
							tr.start = ids2[j];
							tr.end = mlIds2[j];
							tr.step = mlCount3;
							// A count of 0 leaves the label unset; 1 or more gives the album plus
							// its count, so an album "Blue" with 7 tracks is labelled "Blue (7)".
							if (mlCount3 == 1)
								tr.label = trackInfo.m_sAlbum + " (" + mlCount3
										+ ")";
							else if (mlCount3 > 1)
								tr.label = trackInfo.m_sAlbum + " (" + mlCount3
										+ ")";
							tli.items.add(tr);
						}
					}
				} else if (sourceId == 2) {
					// Sources 2 and 4 have no child ranges; level 1 is what playAdjacentTrack
					// passes when it lists their tracks. The label comes from the entry's album or
					// genre and stays unset when the count is 0. Sources other than 1, 2 and 4 get
					// no label and no id assignment.
					tli.id = 1;
					if (mlCount2 == 1)
						tli.info.label = trackInfo.m_sAlbum;
					else if (mlCount2 > 1)
						tli.info.label = trackInfo.m_sAlbum;
				} else if (sourceId == 4) {
					tli.id = 1;
					if (mlCount2 == 1)
						tli.info.label = trackInfo.m_sGenre;
					else if (mlCount2 > 1)
						tli.info.label = trackInfo.m_sGenre;
				}

				trackGroups.add(tli);

			}
		}

	}

	/**
	 * Called from both onCreate and onResume. playListId must already be read, because the
	 * disabled tab and the option button depend on it; the option button is shown only for id 2.
	 */
	private void setupViews() {

		ResourceHelper resourceHelper = ResourceHelper.getInstance(this);
		RelativeLayout rl;
		rl = (RelativeLayout) findViewById(R.id.artist_rl_rootMain);
		rl.setBackgroundDrawable(resourceHelper.getDrawable(2076));
		titleView = (TextView) findViewById(R.id.generic_tv_title);
		AppUtils.setupBackButton(this);
		popupMenu = new MainMenuButton(this, prefs);
		popupMenu.setPlayList(controller);
		popupMenu.disableTab(playListId);
		AppUtils.setupExtraMenuButton(this, popupMenu);
		if (playListId == 2) {
			AppUtils.setupOptionButton(this);
		} else {
			AppUtils.hideOptionButton(this);
		}

		artBitmap = CTrackInfo.loadScaledResourceBitmap(this, 2);

	}

	@Override
	public final void onTrackChanged(MenuItemData pair) {
		// Action 20 switches to the grid view: the cancelled result is set first, and the
		// preference is written with commit so it is stored before Audio starts. When Audio
		// returns 0, the general rule in onActivityResult closes this screen too.
		int requestCode = pair.getActionId();
		if (requestCode == 20) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), "com.pellatia.library.Audio");
			intent.putExtra("PlayListId", playListId);
			intent.putExtra("PlayListName", playListName);
			setResult(RESULT_CANCELED, intent);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("CustomView", "GRID");
			editor.commit();

			startActivityForResult(intent, 9987);

		} else {
			// Every other action id is left to the controller.
			controller.handleMenuAction(requestCode);
		}
	}

	@Override
	public final void onStringSelected(String song, int requestCode) {
		boolean playerStarted;
		// 41 sends resultIntent back with 1006 and removes the custom playlist at playListId + 15
		// before closing.
		if (requestCode == 41) {
			CTrackInfo.debugLog();
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, resultIntent);
			framework.Pellatia_Command_RemoveCustomPlayList((playListId + 15),
					playListName);
			finish();
		} else {
			// 5 creates a playlist named by the string and reports the outcome; 39 returns a track
			// intent with 999. Afterwards the resume bar is refreshed for code 40, or for code 2
			// when playback is off.
			if (requestCode == 5) {
				controller.showStatusToast(song, controller.createTrackPlaylist(song));
			}
			if (requestCode == 39) {
				setResult(999, AppUtils.buildTrackIntent(song));
				finish();
			}

			playerStarted = AudioService.isPlaybackOn(prefs);

			if ((requestCode == 2 && !playerStarted) || requestCode == 40) {
				ResumeBar.updateResumeBar(this);
			}

		}

	}

	/**
	 * Result codes are checked before request codes. 1006 goes upward and removes the custom
	 * playlist, 1010 cancels, and 999 forwards the intent and restores the source and saved
	 * cursors. From TrackListUI (request 9999), 0 or -555 reloads the list instead and drops the
	 * custom playlist that openTrackList made.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

		CTrackInfo.debugLog();
		if (resultCode == 1006) {
			CTrackInfo.debugLog();
			setResult(1006, new Intent());
			framework.Pellatia_Command_RemoveCustomPlayList((playListId + 15),
					playListName);
			finish();
		} else {
			if (resultCode == 1010) {
				setResult(RESULT_CANCELED, returnedIntent);
				finish();
			}

			// Any other child returning 0 also closes this screen, except Preferences (9994). A 9999
			// child returning 0 instead reloads the list below.
			if (requestCode != 9999 && requestCode != 9994 && resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED, returnedIntent);
				finish();
			}

			if (requestCode == 9999) {
				if (resultCode == 999) {
					setResult(resultCode, returnedIntent);
					// setSource runs before the cursor assignment, since a changed source clears
					// the cursors.
					setSource(playListId, playListName);
					groupCursor = savedGroupIndex;
					childCursor = savedTrackIndex;
					finish();
				} else if (resultCode == RESULT_CANCELED || resultCode == -555) {

					// The same reload as in onResume, plus a reset of the group indicator and
					// title.
					loadTask = new ArtistInitTask(this);
					loadTask.execute(new Context[] { this });

					ResourceHelper resourceHelper = ResourceHelper
							.getInstance(AudioArtistUI.this);
					Drawable indicator;
					indicator = resourceHelper.getDrawable(2063);
					listView.setGroupIndicator(indicator);
					setTitle(AppUtils.getLabel(playListId));
					framework.Pellatia_Command_RemoveCustomPlayList((playListId + 15),
							playListName);
				}
			} else if (resultCode == 999) {

				setResult(resultCode, returnedIntent);
				setSource(playListId, playListName);
				groupCursor = savedGroupIndex;
				childCursor = savedTrackIndex;
				finish();
			}

			CTrackInfo.debugLog();

			super.onActivityResult(requestCode, resultCode, returnedIntent);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes the controller menu before the new configuration is applied; controller is null
		// only before onCreate has created it.
		if (controller != null)
			controller.dismissMenu();

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.applyOrientation(this);
		ResourceHelper resourceHelper = ResourceHelper.getInstance(this);
		framework = AudioService.obtainFramework(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.artist_main);

		if (!AudioService.isRunning()) {
			CTrackInfo.debugLog();
			finish();
		}

		Intent intent = getIntent();
		// Read before the controller and setupViews are set up, because the tab disabling and the
		// option button both depend on it.
		playListId = intent.getIntExtra("PlayListId", 0);
		playListName = intent.getStringExtra("PlayListName");

		controller = new AppUtils(1, this);
		controller.setMenuListener(this);
		controller.setInflater(getLayoutInflater());
		controller.setMenuCallback(this);
		controller.markDirty();
		controller.setPortraitColumns(1);
		controller.setLandscapeColumns(1);

		controller.addPrevItem();

		setupViews();

		final ActionItem shareAction = new ActionItem();
		shareAction.setTitle(ResourceHelper.getString(13389));
		shareAction.setIcon(resourceHelper.getDrawable(2272));
		shareAction.setClickListener(new ArtistBackClickListener(this));

		final ActionItem addAction = new ActionItem();
		addAction.setTitle(ResourceHelper.getString(13394));
		addAction.setIcon(resourceHelper.getDrawable(2267));
		addAction.setClickListener(new ArtistPlaylistClickListener(this));

		final ActionItem nextAction = new ActionItem();
		nextAction.setTitle(ResourceHelper.getString(13325));
		nextAction.setIcon(resourceHelper.getDrawable(2284));

		nextAction.setClickListener(new ArtistQueueClickListener(this));

		final ActionItem goToAction = new ActionItem();
		goToAction.setTitle(ResourceHelper.getString(13376));
		goToAction.setIcon(resourceHelper.getDrawable(2292));
		goToAction.setClickListener(new ArtistShuffleClickListener(this));

		listView = (ExpandableListView) findViewById(R.id.artist_listView);
		listView.setFastScrollEnabled(true);

		listView.setOnChildClickListener(new ArtistChildClickListener(this));
		listView.setOnGroupClickListener(new ArtistGroupClickListener(this));

		// The four actions built above are handed to the long-click listener together.
		listView.setOnItemLongClickListener(new ArtistItemLongClickListener(
				this, shareAction, addAction, nextAction, goToAction));

		Drawable indicator;
		indicator = resourceHelper.getDrawable(2063);
		listView.setGroupIndicator(indicator);

		if (titleView == null) {
			setTitle(AppUtils.getLabel(playListId));
		} else {
			titleView.setText(AppUtils.getLabel(playListId));
		}
		ActionItem.applyPreferences(prefs, this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Menu opens the controller menu only for playlist 2, matching the option button in
	 * setupViews. Back closes the first open layer among the controller menu, the popup menu and
	 * the quick action popup. With none open, it releases the seek bar, sets result 0 and falls
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CTrackInfo.debugLog();
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (playListId == 2) {
				controller.toggleMenu(findViewById(R.id.artist_listView));
				handled = true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller.isMenuShowing()) {
				controller.dismissMenu();
				handled = true;
			} else if (popupMenu != null && popupMenu.isPopupShowing()) {
				popupMenu.dismissPopup();
				handled = true;
			} else if (dialogHelper != null && dialogHelper.popupWindow.isShowing()) {
				dialogHelper.dismiss();
				handled = true;
			} else {
				ResumeBar.releaseSeekBar();
				setResult(0);

			}
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	/**
	 * Extras are reread and ArtistInitTask is restarted on each resume, so the list is rebuilt
	 * every time the screen returns; super.onResume runs last.
	 */
	@Override
	protected void onResume() {
		searchMusic.resetSearch();
		searchMusic.setListener(this);
		playListId = getIntent().getIntExtra("PlayListId", 0);
		playListName = getIntent().getStringExtra("PlayListName");

		loadTask = new ArtistInitTask(this);
		loadTask.execute(new Context[] { this });

		CTrackInfo.debugLog();
		AppUtils.applyOrientation(this);
		PreferencesUI.applyTheme(this);
		setupViews();
		ResumeBar.attach(this);
		ResumeBar.updateResumeBar(this);
		CTrackInfo.debugLog();
		super.onResume();
	}

	/**
	 * Starts FillDatabaseTask on a new thread, handing it the progress dialog, and then lets the
	 * default search go ahead.
	 */
	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(prefs, "bBusyinBuildDB", true);
		ProgressDialog progress = ProgressDialog.show(this, "",
				ResourceHelper.getString(13440), true);
		new Thread(new FillDatabaseTask(this, progress)).start();

		return super.onSearchRequested();
	}

}

/*
 * Builds a two-level list model for the artist screen from the framework's multi-level track
 * queries, all in the constructor. Level 0 yields one group per entry. For list 1, each group's
 * level-1 entries become child rows labelled with album name and level-2 track count. For lists 2
 * and 4, groups carry only an album or genre label with a count. The getters then serve the stored
 * groups by position, and the rows show labels, a themed text colour and thumbnails.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public final class ArtistListAdapter extends
		BaseExpandableListAdapter {
	/**
	 * Holds one TrackListInfo per top-level entry, in the order the framework returned them.
	 */
	private List groups;

	private Context context;
	private AudioArtistUI ui;
	
	/**
	 * Each level query passes the key from the previous level plus the level number (0, 1 or 2).
	 * The results come back in two parallel output arrays sized to the count asked for.
	 */
	ArtistListAdapter(AudioArtistUI ui, Context context) {
		this.groups = new ArrayList();
		this.ui = ui;
		this.context = context;
		groups.clear();
		int count = ui.framework.Pellatia_Command_GetMultiLevelTrackCount(
				AudioArtistUI.playListId, AudioArtistUI.playListName, 0, 0);
		new StringBuilder("Got MLCount=").append(count);
		CTrackInfo.debugLog();
		if (count > 0) {
			final int[] trackIndices = new int[count];
			final int[] availability = new int[count];
			int n = ui.framework.Pellatia_Command_GetMultiLevelTrackList(
					AudioArtistUI.playListId, AudioArtistUI.playListName, 0, 0, count, 0, trackIndices,
					availability);
			// Only the n entries the framework actually returned are used, so groups may end up
			// shorter than count.
			for (int i = 0; i < n; i++) {
				final CTrackInfo info = new CTrackInfo();
				ui.framework.Pellatia_Command_GetTrackInfo(trackIndices[i], info);
				// The second output value of each entry is the key for the next level down. It is
				// stored as end and queried here at level 1.
				final int temp = ui.framework
						.Pellatia_Command_GetMultiLevelTrackCount(AudioArtistUI.playListId,
								AudioArtistUI.playListName, availability[i], 1);
				final TrackListInfo ti = new TrackListInfo();
				ti.info.start = trackIndices[i];
				ti.info.end = availability[i];
				if (AudioArtistUI.playListId == 1) {
					if (temp > 0) {
						if (temp == 1) {
							// Example: an artist with 3 albums is labelled "Name (3 " + string
							// 13262 + ")", and exactly 1 album uses string 13261. With 0 albums
							// the label stays null and no children are added.
							ti.info.label = info.m_sArtist
									+ " ("
									+ temp
									+ " "
									+ ResourceHelper
											.getString(13261)
									+ ")";
						} else {
							ti.info.label = info.m_sArtist
									+ " ("
									+ temp
									+ " "
									+ ResourceHelper
											.getString(13262)
									+ ")";
						}

						// The group label is already built, so reusing info for each album below
						// does not change it.
						final int[] albumIndices = new int[temp];
						final int[] infoInx = new int[temp];
						int j = ui.framework
								.Pellatia_Command_GetMultiLevelTrackList(
										AudioArtistUI.playListId, AudioArtistUI.playListName,
										availability[i], 1, temp, 0,
										albumIndices, infoInx);

						for (int k = 0; k < j; k++) {
							ui.framework.Pellatia_Command_GetTrackInfo(
									albumIndices[k], info);
							final int albumTrackCount = ui.framework
									.Pellatia_Command_GetMultiLevelTrackCount(
											AudioArtistUI.playListId, AudioArtistUI.playListName,
											infoInx[k], 2);
							// Each child keeps its album's start index, which is later used to
							// look up the thumbnail, and its level-2 key as end.
							final TrackRange trackRange = new TrackRange();
							trackRange.start = albumIndices[k];
							trackRange.end = infoInx[k];
							// An albumTrackCount of 0 leaves the label null.
							if (albumTrackCount == 1) {
								trackRange.label = info.m_sAlbum + " ("
										+ albumTrackCount + ")";
							} else if (albumTrackCount > 1) {
								trackRange.label = info.m_sAlbum + " ("
										+ albumTrackCount + ")";
							}
							ti.items.add(trackRange);
						}
					}
				} else if (AudioArtistUI.playListId == 2) {
					if (temp == 1) {
						ti.info.label = info.m_sAlbum
								+ " ("
								+ temp
								+ " "
								+ ResourceHelper
										.getString(13454)
								+ ")";
					} else if (temp > 1) {
						ti.info.label = info.m_sAlbum
								+ " ("
								+ temp
								+ " "
								+ ResourceHelper
										.getString(13455)
								+ ")";
					}

				} else if (AudioArtistUI.playListId == 4) {
					if (temp == 1) {
						ti.info.label = info.m_sGenre
								+ " ("
								+ temp
								+ " "
								+ ResourceHelper
										.getString(13454)
								+ ")";
					} else if (temp > 1) {
						ti.info.label = info.m_sGenre
								+ " ("
								+ temp
								+ " "
								+ ResourceHelper
										.getString(13455)
								+ ")";
					}

				}
				groups.add(ti);
			}
		} else {
			// With no entries the screen shows a toast, returns -999 to its caller and finishes,
			// leaving groups empty.
			final Toast toast = Toast.makeText(this.context,
					String.format(ResourceHelper
							.getString(13499)
							, AudioArtistUI.playListName), Toast.LENGTH_SHORT);
			toast.show();
			ui.setResult(-999);
			ui.finish();
		}
	}

	@Override
	public final Object getChild(final int groupPosition,
			final int childPosition) {
		try {
			// Returns null for an out-of-range position or for a group whose items list is null.
			final TrackListInfo ti = (TrackListInfo) groups.get(groupPosition);
			if (ti.items == null) {
				return null;
			}
			return ti.items.get(childPosition);
		} catch (IndexOutOfBoundsException e) {

			return null;
		}
	}

	@Override
	public final long getChildId(final int groupPosition,
			final int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			final LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = infalInflater.inflate(
					com.pellatia.emp.R.layout.artist_child, null);
		}
		final TrackRange child = (TrackRange) getChild(groupPosition,
				childPosition);
		final TextView textView = (TextView) v.findViewById(R.id.artist_text);
		textView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
		final ImageView art = (ImageView) v.findViewById(R.id.artist_image);
		textView.setText(child.label);

		// The thumbnail location is looked up by the child's start index. When it cannot be
		// loaded, the shared placeholder bitmap is shown instead.
		final String thumbLocation = ui.framework.Pellatia_Command_GetTrackInfo(
				child.start, 7, "");
		if (!CTrackInfo.loadThumbnail(this.context, thumbLocation, art)) {
			art.setImageBitmap(AudioArtistUI.artBitmap);
		}
		return v;

	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		try {
			final TrackListInfo ti = (TrackListInfo) groups.get(groupPosition);
			if (ti.items == null) {
				return 0;
			}
			return ti.items.size();
		} catch (IndexOutOfBoundsException e) {
			return 0;
		}

	}

	/**
	 * Returns the group's TrackRange rather than the TrackListInfo wrapper.
	 * ArtistGroupClickListener and getGroupView both cast to TrackRange.
	 */
	@Override
	public final Object getGroup(final int groupPosition) {
		try {
			return ((TrackListInfo) groups.get(groupPosition)).info;
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			final LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = infalInflater.inflate(
					com.pellatia.emp.R.layout.artist_group, null);
		}
		final TrackRange group = (TrackRange) getGroup(groupPosition);
		final TextView textView = (TextView) v.findViewById(R.id.artist_grouptext);
		textView.setText(group.label);
		textView.setTextColor(ResourceHelper.getInstance(this.context).getColor(4516));
		return v;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		return true;
	}
}

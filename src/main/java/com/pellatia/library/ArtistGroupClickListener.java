/*
 * Handles taps on group rows of the artist screen. For album and genre lists it opens the tapped
 * group's tracks and records that group as the saved position. For other lists it leaves the tap
 * to the list.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.ExpandableListView;

final class ArtistGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private AudioArtistUI ui;

	ArtistGroupClickListener(AudioArtistUI ui) {
		this.ui = ui;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// album (2) and genre (4) lists open the tapped group directly
		if ((AudioArtistUI.playListId == 2)
				|| (AudioArtistUI.playListId == 4)) {
			final TrackRange ent = (TrackRange) ui.groupAdapter
					.getGroup(groupPosition);
			AudioArtistUI.openTrackList(ui, ent.label, ent.end, 1);
			AudioArtistUI.savedTrackIndex = 0;
			AudioArtistUI.savedGroupIndex = groupPosition;
			// Returning true consumes the tap, so the group does not expand. Returning false below
			// keeps the list's default expand and collapse.
			return true;
		}
		return false;
	}

}

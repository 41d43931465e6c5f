/*
 * Reacts to a child tap in the artist expandable list. Under playlist 1 it opens that child's
 * track list and records the tapped group and child positions in AudioArtistUI.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.ExpandableListView;

final class ArtistChildClickListener implements ExpandableListView.OnChildClickListener
{
	private AudioArtistUI artistUi;
	
	ArtistChildClickListener(AudioArtistUI artistUi)
	{
		this.artistUi = artistUi;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
	{
		if ( artistUi.playListId == 1)
		{
			TrackRange ge = (TrackRange) artistUi.groupAdapter
						.getChild( groupPosition, childPosition);
			AudioArtistUI.openTrackList(artistUi, ge.label, ge.end, 2);

			artistUi.savedTrackIndex = childPosition;
			artistUi.savedGroupIndex = groupPosition;
		}

		// Returning false leaves the click unconsumed, so the list's default child handling still
		// runs.
		return false;
	}
}

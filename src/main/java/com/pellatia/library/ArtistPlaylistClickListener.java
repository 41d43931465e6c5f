/*
 * Plays the current artist entry and, unlike the back, queue and shuffle listeners, leaves the
 * dialog open. Playlists 4 and 2 play the current group. Playlist 1 plays either the whole group
 * or the selected child, chosen by selectedGroup.
 */
package com.pellatia.library;

import android.view.View;

final class ArtistPlaylistClickListener implements View.OnClickListener
{
	private AudioArtistUI artistUi;
	ArtistPlaylistClickListener(AudioArtistUI artistUi)
	{
		this.artistUi = artistUi;
	}

	@Override
	public final void onClick(View v)
	{
		if ( artistUi.playListId == 4 ||
			 artistUi.playListId == 2)
		{
			TrackRange ge = (TrackRange) artistUi.groupAdapter
				.getGroup( artistUi.groupIndex);
			AudioArtistUI.playTracks(artistUi, ge.label, ge.end, 1);
		}

		if ( artistUi.playListId == 1)
		{
			// -1 means no child is selected, so the artist-wide play call takes the group's label
			// and range end.
			if ( artistUi.selectedGroup == -1)
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
					.getGroup( artistUi.groupIndex);
				AudioArtistUI.playArtistTracks(artistUi, ge.label, ge.end);
			}
			else
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
					.getChild( artistUi.groupIndex, artistUi.selectedGroup);
				AudioArtistUI.playTracks(artistUi, ge.label, ge.end, 2);
			}
		}
	}
}

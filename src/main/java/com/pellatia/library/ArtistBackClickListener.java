/*
 * Handles the back control of the artist dialog. It dismisses the dialog, then picks an entry from
 * the shared AudioArtistUI adapter. For playlist 1 with a selected child, that entry is the child;
 * otherwise it is the current group. The entry's range end goes to a select call.
 */
package com.pellatia.library;

import android.view.View;

final class ArtistBackClickListener implements View.OnClickListener
{
	private AudioArtistUI artistUi;
	
	ArtistBackClickListener(AudioArtistUI artistUi)
	{
		this.artistUi = artistUi;
	}

	@Override
	public final void onClick(View v)
	{
		artistUi.dialogHelper.dismiss();

		if ( artistUi.playListId == 4 ||
			 artistUi.playListId == 2)
		{
			TrackRange ge = (TrackRange) artistUi.groupAdapter
			.getGroup( artistUi.groupIndex);
			// For playlists 4 and 2 the final argument is 1; a child under playlist 1 passes 2
			// below.
			AudioArtistUI.selectTracks(artistUi, ge.end, 1);
		}

		if ( artistUi.playListId == 1)
		{
			// A selectedGroup of -1 means no child is chosen, so the whole group goes to
			// selectArtistTracks.
			if ( artistUi.selectedGroup == -1)
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
				.getGroup( artistUi.groupIndex);
				AudioArtistUI.selectArtistTracks(artistUi, ge.end);
			}
			else
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
				.getChild( artistUi.groupIndex, artistUi.selectedGroup);				
				AudioArtistUI.selectTracks(artistUi, ge.end, 2);
			}
		}

	} // onClick

}

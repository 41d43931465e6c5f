/*
 * Queues the current artist entry after dismissing the dialog. The entry is a group for playlists
 * 4 and 2. For playlist 1 it is the group or the selected child, depending on selectedGroup.
 */
package com.pellatia.library;

import android.view.View;

final class ArtistQueueClickListener implements View.OnClickListener
{
	private AudioArtistUI artistUi;
	
	ArtistQueueClickListener(AudioArtistUI artistUi)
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
			// The trailing 0 is the only difference from the shuffle listener, which passes 1 to
			// these same queue calls.
			AudioArtistUI.queueTracks(artistUi, ge.end, 1, 0);
		}

		if ( artistUi.playListId == 1)
		{
			if ( artistUi.selectedGroup == -1)
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
					.getGroup( artistUi.groupIndex);
				AudioArtistUI.queueArtistTracks(artistUi, ge.end, 0);
			}
			else
			{
				TrackRange ge = (TrackRange)
				artistUi.groupAdapter
					.getChild( artistUi.groupIndex, artistUi.selectedGroup);
				AudioArtistUI.queueTracks(artistUi, ge.end, 2, 0);
			}
		}
	}
}

/*
 * Mirrors the queue listener but passes 1 as the last argument to every queue call. It dismisses
 * the dialog and picks the group or selected child by the same playlist and selectedGroup rules.
 */
package com.pellatia.library;

import android.view.View;

final class ArtistShuffleClickListener implements View.OnClickListener
{
	private AudioArtistUI artistUi;

	ArtistShuffleClickListener(AudioArtistUI artistUi)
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
			AudioArtistUI.queueTracks(artistUi, ge.end, 1, 1);
		}

		if ( artistUi.playListId == 1)
		{
			if ( artistUi.selectedGroup == -1)
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
					.getGroup( artistUi.groupIndex);
				AudioArtistUI.queueArtistTracks(artistUi, ge.end, 1);
			}
			else
			{
				TrackRange ge = (TrackRange) artistUi.groupAdapter
					.getChild( artistUi.groupIndex, artistUi.selectedGroup);
				AudioArtistUI.queueTracks(artistUi, ge.end, 2, 1);
			}
		}
	}
}

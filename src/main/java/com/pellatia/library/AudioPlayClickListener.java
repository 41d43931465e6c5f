package com.pellatia.library;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener
{
	private Audio audio;

	AudioPlayClickListener(Audio audio)
	{
		this.audio = audio;
	}

	@Override
	public final void onClick(View arg0)
	{
		// The long-press listener stores the tapped position in selectedGroup before this popup
		// appears; it indexes visibleTracks.
		audio.popupDialog.dismiss();
	    TrackGridAdapter ga = (TrackGridAdapter) audio.gridView.getAdapter();	    
	    TrackItem ge = (TrackItem) ga.visibleTracks.get( audio.selectedGroup);

		audio.queueItemTracks(ge.level, 1);
	}

}

package com.pellatia.library;

import android.view.View;

final class AudioRepeatClickListener
  implements View.OnClickListener
{
  private Audio audio;

  AudioRepeatClickListener(Audio audio)
  {
    this.audio = audio;
  }

  public final void onClick(View view)
  {
    // selectedGroup must be a valid index into visibleTracks when this button is pressed.
    this.audio.popupDialog.dismiss();
    TrackItem track = (TrackItem)((TrackGridAdapter)this.audio.gridView.getAdapter()).visibleTracks.get(this.audio.selectedGroup);

    this.audio.queueItemTracks(track.level, 0);
  }
}

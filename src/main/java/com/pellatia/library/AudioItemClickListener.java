/*
 * Handles a tap on an Audio grid cell by saving the tapped position in savedIndex, then opening
 * the track list for the title and level of the matching visibleTracks entry.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

final class AudioItemClickListener
  implements AdapterView.OnItemClickListener
{
  private Audio audio;

  AudioItemClickListener(Audio audio)
  {
    this.audio = audio;
  }

  public final void onItemClick(AdapterView best, View currentView, int i, long i1)
  {
    this.audio.savedIndex = i;
    TrackItem track = (TrackItem)((TrackGridAdapter)this.audio.gridView.getAdapter()).visibleTracks.get(i);
    this.audio.openTrackList(track.title, track.level);
  }
}

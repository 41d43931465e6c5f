/*
 * Returns the chosen track to the caller and closes the track list. It builds a result Intent
 * aimed at the player UI class and fills in the playlist, the title from the row's view holder and
 * the track index. It stores that Intent in the static ByAlbumTrackList.resultIntent, where other
 * listeners also write extras.
 */
package com.pellatia.library;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellatia.utils.CTrackInfo;

final class SelectTrackClickListener implements View.OnClickListener {

	private ByAlbumTrackList trackList;

	SelectTrackClickListener(ByAlbumTrackList lptByAlbumTrackList) {
		trackList = lptByAlbumTrackList;
	}

		public final void onClick(View v) {
			CTrackInfo.debugLog();
			int t_Index=0;			
				ByAlbumTrackList.resultIntent = new Intent();
				Intent resultIntent = ByAlbumTrackList.resultIntent;
				String packageName = trackList.getPackageName();
				PreferenceManager.getDefaultSharedPreferences(trackList);
				String trackListUiClassName = CTrackInfo.getPlayerUiClassName();
							
				resultIntent.setClassName(packageName, trackListUiClassName);
				ByAlbumTrackList.resultIntent.putExtra("PlayListId", ByAlbumTrackList.playListId);				
				ByAlbumTrackList.resultIntent.putExtra("PlayListName", ByAlbumTrackList.playListName);				
				// rootView's tag must hold a TrackViewHolder; its title text is what gets sent.
				TrackViewHolder holder = (TrackViewHolder) trackList.rootView.getTag();

				ByAlbumTrackList.resultIntent.putExtra("TrackTitle", holder.titleText.getText());
				ByAlbumTrackList.resultIntent.putExtra("CallFromNotification", 0);
				
				if (trackList.drawer.loadSortOrder() == 0)
				{
					t_Index = trackList.pendingIndex;
					ByAlbumTrackList.resultIntent.putExtra("IndexNo",t_Index);
				}
				else
				{
					// For a reversed sort order the index is mirrored without changing
					// pendingIndex: trackCount 10 and pendingIndex 0 give 9.
					t_Index = (ByAlbumTrackList.trackCount - trackList.pendingIndex - 1);
					ByAlbumTrackList.resultIntent.putExtra("IndexNo",t_Index);
				}

				// Result code 999 is set before finish so that it reaches the calling activity.
				trackList.setResult(999, ByAlbumTrackList.resultIntent);
				trackList.finish();
		}
		
	}

/*
 * Applies a drag-and-drop reorder in the now playing list. It works out where the current track's
 * index lands after the move, moves the dragged id within NowPlayingUI.trackIds, and saves the new
 * order as a custom playlist with that index. It then refreshes the list while keeping the scroll
 * position. The index arithmetic relies on NowPlayingUI.playingPosition, which is set when the
 * adapter binds the playing row.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class PlaylistDropListener implements OnItemMovedListener {

	private NowPlayingUI nowPlayingUI;
    
    PlaylistDropListener(NowPlayingUI nowPlayingUI) {
        this.nowPlayingUI = nowPlayingUI;
    }

    @Override
    public final void onItemMoved(int from, int to) {
    	CTrackInfo.debugLog();
    	// Dropping an item back on its own row changes nothing.
    	if(from != to)
    	{
            CTrackInfo.debugLog();
			int iSortOrder = nowPlayingUI.playlistController.loadSortOrder();
			// Playlist 14 is always treated as ascending, as in PlayTrackClickListener2.
			if(NowPlayingUI.actualPlaylistId == 14)
			{
				iSortOrder = 0;
			}

			/* Sort Order
			 * 0 : ascending, 1 : descending */
			int iIndex = NowPlayingUI.getCurrentIndex();

	    	CTrackInfo.debugLog();
			// In descending order, screen rows run opposite to the stored order, so each shift has
			// the opposite sign of the ascending branch; for example, moving the playing row 2 to
			// row 5 lowers iIndex by 3.
			if(iSortOrder == 1)
			{
				if(from == NowPlayingUI.playingPosition)
				{
					if(to > NowPlayingUI.playingPosition)
					{
						iIndex = iIndex - (to - from);
					}
					else
					{
						iIndex = iIndex + (from - to);
					}
				}
				else
				{
					// In this branch another row crosses the playing one, which shifts the playing
					// track by one place.
					if((from < NowPlayingUI.playingPosition) && (to >= NowPlayingUI.playingPosition))
					{
						iIndex +=1;
					}
					else
					if((from > NowPlayingUI.playingPosition) && (to <= NowPlayingUI.playingPosition))
					{
						iIndex -=1;
					}
				}
				// Converts the screen row to a list index: with 10 ids, row 2 becomes 7.
				to = NowPlayingUI.trackIds.size() - to -1;
			}
			else
			{
				// Ascending example: dragging the playing row 3 to row 6 raises iIndex by 3.
				if(from == NowPlayingUI.playingPosition)
				{
					if(to > NowPlayingUI.playingPosition)
					{
						iIndex = iIndex + (to - from);
					}
					else
					{
						iIndex = iIndex - (from - to);
					}
				}
				else
				{
					// For example, moving row 1 to row 4 while row 3 is playing puts the playing
					// track one place earlier, so iIndex drops by 1.
					if((from < NowPlayingUI.playingPosition) && (to >= NowPlayingUI.playingPosition))
					{
						iIndex -=1;
					}
					else
					if((from > NowPlayingUI.playingPosition) && (to <= NowPlayingUI.playingPosition))
					{
						iIndex +=1;
					}
				}
			}
            CTrackInfo.debugLog();
        	// The dragged id is read through the adapter before trackIds is changed.
        	Integer trackId = (Integer) nowPlayingUI.trackAdapter.getItem(from);
        	
            CTrackInfo.debugLog();
				
        	// With an Integer argument this is remove(Object), which takes out the first equal id
        	// rather than an index.
        	NowPlayingUI.trackIds.remove(trackId);
        	NowPlayingUI.trackIds.add(to, trackId);
            CTrackInfo.debugLog();
				
			// Copies the first trackCount ids, so trackIds must hold at least that many.
			int[] pArrTrackIds = new int[NowPlayingUI.trackCount];
			for (int iCount = 0; iCount < NowPlayingUI.trackCount; iCount++) {
				pArrTrackIds[iCount] = (Integer) NowPlayingUI.trackIds.get(iCount);
			}
            CTrackInfo.debugLog();
			NowPlayingUI.commandFramework.Pellatia_Command_CreateCustomPlayList(13, "", pArrTrackIds, NowPlayingUI.trackCount, iIndex);
	        // scrollToCurrent is off during the refresh and the first visible row is saved
	        // beforehand, so the refresh restores that view rather than moving to the current
	        // track.
	        nowPlayingUI.scrollToCurrent = false;
	        nowPlayingUI.savedScrollPosition = nowPlayingUI.listView.getFirstVisiblePosition();
	        nowPlayingUI.refreshTrackList();
			String text = ResourceHelper.getString(13370) + " (" + NowPlayingUI.trackCount + " Songs)";
			String tmp = String.format(text);
			nowPlayingUI.setTitleText(tmp);
	        nowPlayingUI.scrollToCurrent = true;
    	}
    }
}

/*
 * Saves a drag-and-drop reorder in FavoriteTrackListUI. It moves the track id within trackIds,
 * then rewrites the playlist through the framework in that new order. For the default-named list,
 * it also keeps the active track index on the same track. Finally the adapter is attached again at
 * the current scroll position.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class TouchListDropListener implements OnItemMovedListener
{
	private FavoriteTrackListUI  activity;
	
	TouchListDropListener(FavoriteTrackListUI activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemMoved(int from, int to)
	{
        if (from != to)
        {
        	int a[] = new int[1];
        	if(activity.isDefaultName)
        	{
        		activity.commandFramework.Pellatia_Command_GetTrackInfo(0, 9, a);

        		CTrackInfo.debugLog();  
				// The active index follows the move. If the active track itself is dragged, the
				// index becomes to. A track dragged from above past it shifts the index down by
				// one, and one dragged from below past it shifts it up by one. For example, with
				// active 3, a move from 1 to 5 gives 2.
				if(from == a[0])        
				{			
					if(to > a[0])
					{
					    a[0] =a[0]+(to-from);
					}
					else
					{
						a[0] =a[0]-(from-to);
					}
				}
				else if((from < a[0]) && (to >= a[0]))
				{
					a[0]--;
				}
				else if((from > a[0]) && (to <= a[0]))
				{
					a[0]++;
				}
        		CTrackInfo.debugLog();  
        	}
        
            Integer innerobject = (Integer)activity.adapter.getItem(from);
            activity.trackIds.remove(innerobject);
            activity.trackIds.add(to, innerobject);
			
			int[] sourceObjects = new int[activity.trackCount];
			
			for (int i=0; i<activity.trackCount; i++)
			{
				sourceObjects[i] = (Integer)activity.trackIds.get(i);
				CTrackInfo.debugLog();
			}
			
			CTrackInfo.debugLog();
			
			activity.commandFramework.Pellatia_Command_CreateCustomPlayList(14, activity.playListName, sourceObjects, activity.trackCount, 2);
			CTrackInfo.debugLog();
        	if  (activity.isDefaultName)
					
			{
        			CTrackInfo.debugLog();
				activity.commandFramework.Pellatia_Command_SetActivePlayList(-1, "", a[0]);

			}
	    			
            // Setting the adapter again redraws the rows in the new order, and setSelection keeps
            // the first visible row in place.
            activity.touchList.setAdapter(activity.adapter);
            activity.touchList.setSelection(activity.touchList.getFirstVisiblePosition());
        }
    }
};

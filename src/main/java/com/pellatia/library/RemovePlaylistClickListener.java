/*
 * Deletes the long-pressed custom playlist from FavoriteUI. It closes the popup and asks the
 * framework to remove the playlist by name. On success it drops the first case-insensitive name
 * match from favoriteNames and sets the adapter again so the rows are rebuilt.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;

final class RemovePlaylistClickListener implements View.OnClickListener
{
	private FavoriteUI activity;
	
	RemovePlaylistClickListener(FavoriteUI activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arstView)
	{
		activity.dialog.dismiss();
		String fvName;

		fvName = activity.getPlayListName(activity.selectedPosition);
		
		int result = activity.commandFramework.Pellatia_Command_RemoveCustomPlayList(14, fvName);
		if (result == 0)
		{
			for(int i=0; i<activity.favoriteNames.size(); i++)
			{
				if(((String) activity.favoriteNames.get(i)).equalsIgnoreCase(fvName))
				{
					activity.favoriteNames.remove(i);
					break;
				}
			}
			
			ListView lv1 = (ListView) activity.findViewById(android.R.id.list);
			lv1.setFastScrollEnabled(true);
			lv1.setAdapter(activity.favoriteAdapter);
		}
		else
		{
		    // Any non-zero result leaves favoriteNames untouched and only shows a toast.
		    Toast.makeText(activity.getApplicationContext(), ResourceHelper.getString(13327), Toast.LENGTH_SHORT).show();				
		}
	}
}

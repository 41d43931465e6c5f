/*
 * Launches the screen for the main-menu entry that was tapped. The popup is dismissed, the command
 * id is read from the view's tag, and a switch starts the matching activity for a result, with a
 * request code per screen. Ids 3, 13, 14 and 20 have fixed targets, and any other id goes through
 * the default branch.
 */
package com.pellatia.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

final class MenuItemClickListener2 implements View.OnClickListener {
	private MainMenuButton owner;
	MenuItemClickListener2(MainMenuButton ctx)
	{
		owner = ctx;
	}
	@Override
	public final void onClick(View view) {
		if (owner.popup != null) {
			owner.popup.dismiss();
		}
		// The tag must be an Integer; it is unboxed here, and -1 means no action.
		int cmdId = (Integer) view.getTag();
		if(cmdId != -1)
		{
			switch(cmdId)
			{
			default:
			{
				// Stays 9999 unless the id or the label below picks another code.
				int request = 9999;
				Intent activity	= new Intent();

				if(cmdId == 0)
				{
					activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.TrackListUI");
					activity.putExtra("PlayListId", cmdId);
					activity.putExtra("PlayListName", ResourceHelper.getString(13263));
					request = 9984;
				}
				else
				{
					// command 2 opens the grid view unless the list view is selected
					if(cmdId == 2 && owner.preferences.getString("CustomView", "GRID").compareTo("LIST") != 0)
					{
						activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.Audio");
					}
					else
					{
						activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.AudioArtistUI");
					}
					activity.putExtra("PlayListId", cmdId);
					activity.putExtra("PlayListName", AppUtils.getLabel(cmdId));
					// The request code is picked by comparing the entry's label with strings
					// 13297, 13298 and 13299, giving 9987, 9986 and 9985; a label that matches
					// none keeps 9999.
					if(ResourceHelper.getString(13297).equals(AppUtils.getLabel(cmdId)))
					{
						request = 9987;	
					}
					if(ResourceHelper.getString(13298).equals(AppUtils.getLabel(cmdId)))
					{
						request = 9986;
					}
					if(ResourceHelper.getString(13299).equals(AppUtils.getLabel(cmdId)))
					{
						request = 9985;
					}
					
				}
									
					((Activity) owner.context).startActivityForResult(activity, request);
				}
				break;
			case 3:
			{
				Intent activity	= new Intent();
				activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.RateTrackListUI");
				activity.putExtra("PlayListId", cmdId);
				activity.putExtra("PlayListName", ResourceHelper.getString(13300));
				((Activity) owner.context).startActivityForResult(activity, 9988);

			}
			break;
			case 14:
			{
				Intent activity	= new Intent();
				activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.FavoriteUI");
				((Activity) owner.context).startActivityForResult(activity, 9981);
			}
			break;
			// Same extras as NowPlayingButton but with request 9983: the fixed list id 13 plus the
			// saved playlist name, playlist id and index.
			case 13:
			{
				Intent activity	= new Intent();
				activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.NowPlayingUI");
				activity.putExtra("PlayListName", ResumeBar.readString("PlayListName", owner.preferences));
				activity.putExtra("PlayListId", 13);
				activity.putExtra("ActualPlaylistId", ResumeBar.readInt("PlayListId", owner.preferences));
				activity.putExtra("IndexNo", ResumeBar.readInt("IndexNo", owner.preferences));
				((Activity) owner.context).startActivityForResult(activity, 9983);
			}
			break;
			case 20:
			{
				Intent activity	= new Intent();
				activity.setClassName(owner.context.getPackageName(), "com.pellatia.library.FolderViewUI");
				((Activity) owner.context).startActivityForResult(activity, 9982);
			}
			break;
			}
		}
	}
}

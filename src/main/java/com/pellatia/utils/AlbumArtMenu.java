package com.pellatia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pellatia.library.AAImageGridView;

import java.io.File;

public final class AlbumArtMenu
{
	AlbumArtSearchTask albumArtTask = null;
	QuickActionPopup popup = null;

	/**
	 * Album art popup menu, should be created from a view.
	 * @param anchor {@link View} on which to pin the popup window
	 * @param context The context
	 */
	public AlbumArtMenu(final View anchor, final Context context, final int iTrackID, final String sTrackTitle, final String sAlbumName, 
			final CCommandFramework framework,final int iWidth, final int iHeight) 
	{
		//get resource string
		String[] values = { 	ResourceHelper.getString(13334),
		  		ResourceHelper.getString(13335), 
		  		ResourceHelper.getString(13336)
		  	   };
		
		this.popup = new QuickActionPopup(anchor);
		// Create the popup menu items and callbacks
  		for(int i = 0; i < values.length; i++)
		{
  			final ActionItem qa = new ActionItem();
			qa.setTitle(values[i]);
			qa.setIcon((Drawable) null);
			qa.setActionId(i); //assign id
			qa.setClickListener(new AlbumArtMenuClickListener(this, qa, anchor, context, iTrackID, sTrackTitle, sAlbumName, framework, iWidth, iHeight));
			popup.addActionItem(qa);
		}

		int[] location = new int[2];
		final Rect rect = new Rect();
		anchor.getLocationOnScreen(location);
  		
		if(location[0] <= 25)
		{
			location[0] = anchor.getWidth() / 4;
		}
		
		if(location[1] <= 25)
		{
		  	location[1]  = anchor.getHeight() / 4;
		}

		rect.left = location[0];
		rect.right = location[0] + 128;
		rect.top = location[1];
		rect.bottom = location[1] + 48;
		popup.setAnchor(rect, location);
	    popup.setArrowPosition(3);
	    if(!popup.popupWindow.isShowing())
	    	popup.showOriented(1);

	}

	/**
	 * Cleans up album art cache files while resetting the UI settings
	 */
	public final static void clearAlbumArtCache(SharedPreferences pref)
	{
		//clear files in the image directory
		String sImageStoragePath  = CTrackInfo.prepareImageStorage();		
		for (int i = 0, j = 0; i <= 2; i++, j = i*4) //reset only 3 groups of thumbs and album art
		{
			for (int k = 0; k < 4; k++)
			{
				String sFileNameAlbumArt = String.format("%s%d%d_%s.jpg", sImageStoragePath, k, j, "Temp");
			
				File _f = new File(sFileNameAlbumArt);			
				_f.delete();
	    	}
			String sQueryString = String.format("%s_%d", AAImageGridView.searchPagePref, i);
			SharedPreferences.Editor editor  = pref.edit();
			editor.putBoolean(sQueryString, false);
			editor.commit();
		}
	}
	
	/**
	 * Hides the album art popup if it is showing
	 * @return 1 if popup is showing and got hidden otherwise 0
	 */
	public final int dismissIfShowing()
	{
		if(popup != null && popup.popupWindow.isShowing())
		{
			popup.dismiss();
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Cancels the album art download task
	 */
	public final void cancelTask()
	{
		if(albumArtTask != null)
		{
			albumArtTask.cancelProgress();
			albumArtTask.cancel(true);
		}
	}
	
		
}

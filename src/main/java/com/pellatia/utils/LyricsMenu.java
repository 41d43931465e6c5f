package com.pellatia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class LyricsMenu 
{
	LyricsDownloadTask lyricsTask = null;
	QuickActionPopup popup = null;

	/**
	 * Lyrics popup menu, should be created from a view.
	 * @param anchor {@link TextView} on which to pin the popup window
	 * @param context The context
	 */
	public LyricsMenu(final TextView anchor, final Context context, final int trackID, final String trackTitle, final String artistName, final CCommandFramework fwrk) 
	{
		//get resource string
	  			
		String[] values = { 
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
			qa.setClickListener(new LyricsMenuClickListener(this, qa, anchor, context, trackID, trackTitle, artistName, fwrk));
			popup.addActionItem(qa);
		}    		  		    			    	  			
					    	 		
	    popup.setArrowPosition(3);
	    
		if(!popup.popupWindow.isShowing()) popup.showDefault();
	}

	/**
	 * Hides lyrics menu, if showing
	 * @return 1 if it was showing, otherwise 0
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
	 * Cancels the lyrics download task
	 */
	public final void cancelTask()
	{
		if(lyricsTask != null)
		{							
			lyricsTask.cancel(true);
		}			
	}	
}

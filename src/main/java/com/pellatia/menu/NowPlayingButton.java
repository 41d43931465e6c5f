/*
 * Opens NowPlayingUI on click, passing the saved playlist name, playlist id and index read through
 * ResumeBar together with the fixed list id 13, and starts it for result 9999. The context must be
 * an Activity for the cast to work.
 */
package com.pellatia.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.view.View;

import com.pellatia.utils.ResumeBar;

public final class NowPlayingButton extends BaseControlListener {

	public NowPlayingButton(Context ctx, SharedPreferences prefs)
	{
		super(ctx, prefs);
	}
	@Override
	public final void setMessenger(Messenger msg)
	{
		super.setMessenger(msg);
	}
	
	@Override
	public final void onClick(View view)
	{
		Intent activity	= new Intent();
		activity.setClassName(context.getPackageName(), "com.pellatia.library.NowPlayingUI");
		activity.putExtra("PlayListName", ResumeBar.readString("PlayListName", preferences));
		activity.putExtra("PlayListId", 13);
		activity.putExtra("ActualPlaylistId", ResumeBar.readInt("PlayListId", preferences));
		activity.putExtra("IndexNo", ResumeBar.readInt("IndexNo", preferences));
		{
			((Activity) context).startActivityForResult(activity, 9999);
		}
	}
}

/*
 * Shows the main menu as a quick-action popup anchored to the clicked button. Four parallel arrays
 * describe the eight possible entries, indexed together: enabled flag, command id, label string id
 * and icon id. On click, when Pellatia_Command_CheckNoRecords returns more than zero, it resets
 * seek state, rebuilds the popup with only the enabled entries and shows it. Otherwise it shows a
 * toast naming the playlist. Each entry carries its command id and the shared
 * MenuItemClickListener2.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Messenger;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

public final class MainMenuButton extends BaseControlListener {

	private AppUtils playList;
	QuickActionPopup		popup;

	public MainMenuButton(Context ctx, SharedPreferences prefs) {
		super(ctx, prefs);
	}

	/**
	 * Maps a command id to its slot in tabEnabled and clears it, e.g. 16 and 1 both clear slot 3.
	 * An id not listed leaves subInd at 0 and clears slot 0. Slots 3 to 6 are re-read from
	 * preferences on each click, so a change here only lasts for slots 0, 1, 2 and 7.
	 */
	public final void disableTab(int index)
	{
		int subInd = 0;
		switch(index)
		{
		case 14:
			subInd = 7;
			break;
		case 13:
			subInd = 0;
			break;
		case 1:
		case 16:
			subInd = 3;
			break;
		case 2:
		case 17:
			subInd = 4;
			break;
		case 21:
			subInd = 1;
			break;
		case 3:
			subInd = 5;
			break;
			
		case 4:
		case 19:
			subInd = 6;
			break;

		case 0:
			subInd = 2;
			break;
		}
		
		this.tabEnabled[subInd] = false;
	}
	
	
	@Override
	public final void setMessenger(Messenger msg)
	{
		super.setMessenger(msg);
	}
	public final void setPlayList(AppUtils pl) {
		playList = pl;
	}
	public final boolean isPopupShowing()
	{
		if(popup != null ) return popup.popupWindow.isShowing();
		else return false;
	}
	public final void dismissPopup()
	{
		if(popup != null ) popup.dismiss();
	}
	/**
	 * All four arrays must keep the same length and order; slot i of each describes the same menu
	 * entry.
	 */
	private boolean[] tabEnabled = new boolean[]
	{
		true, // now playing
		true, // folder
		true,
		true,
		true,
		true,
		true,
		true, // favorites
	};
	// command ids handed to the item click listener
	private int[] tabIds = new int[] {
			13,
			20,
			0,
			1,
			2,
			3,
			4,
			14
	};
	// string ids resolved through ResourceHelper.getString
	private int[] tabLabelKeys = new int[] {
			13370,
			13333,
			13263,
			13298,
			13297,
			13300,
			13299,
			13328
	};
	// drawable ids resolved through ResourceHelper
	private int[] tabIconKeys = new int[] {
			2266,
			2179,
			2417,
			2062,
			2059,
			2423,
			2196,
			2178
	};
	/**
	 * Static, so one flag and one monitor are shared by every MainMenuButton; the flag is false
	 * only while a click is being handled.
	 */
	private static Boolean clickLock = true;
	private static final Object clickMonitor = new Object();
	// Listener for click events on the individual menu items
	private View.OnClickListener itemClickListener = new MenuItemClickListener2(this);

	@Override
	public final void onClick(View clicked) {
		// Only one click is handled at a time
		synchronized(clickMonitor) {
			if (clickLock) {
				clickLock = false;
				CTrackInfo.debugLog();
				if (null != playList) {
					if (playList.isMenuShowing()) {
						playList.dismissMenu();
					}
				}

				CCommandFramework framework = new CCommandFramework();
				if(framework.Pellatia_Command_CheckNoRecords() > 0)
				{
					if(playList!= null) 
					{
						SeekListener.resetSeek( framework, preferences, playList.getMenuListener() );
					}
					else
					{
						SeekListener.resetSeek( framework, preferences, null);
					}
					{
						popup = new QuickActionPopup(new View(context));

						Rect actRect = new Rect(clicked.getLeft(),
								clicked.getTop(), 
								clicked.getRight(), 
								clicked.getBottom()
								);

						// The top/left seed is overwritten: getLocationOnScreen fills location
						// with the view's screen x and y, so a button at (100, 50) sized 80x40
						// gives Rect(100, 50, 180, 90).
						int[] location 	= new int[2];
						location[0] = clicked.getTop();
						location[1] = clicked.getLeft();

						clicked.getLocationOnScreen(location);
						actRect = new Rect(
								location[0],
								location[1],
								location[0] + clicked.getWidth(),
								location[1] + clicked.getHeight());


						popup.setAnchor(actRect,location);

						// Determine which tabs are enabled/disableD based on preferences
						String keyT2 = new StringBuilder("prefKeyTab2").toString();
						// Slots 3 to 6 follow the preferences prefKeyTab2 to prefKeyTab5 and
						// default to shown.
						tabEnabled[3] = preferences.getBoolean(keyT2, true);
						String keyT3 = new StringBuilder("prefKeyTab3").toString();
						tabEnabled[4] = preferences.getBoolean(keyT3, true);
						String keyT4 = new StringBuilder("prefKeyTab4").toString();
						tabEnabled[5] = preferences.getBoolean(keyT4, true);
						String keyT5 = new StringBuilder("prefKeyTab5").toString();
						tabEnabled[6] = preferences.getBoolean(keyT5, true);

						//add action items into popup window
						for(int i = 0; i < tabIds.length; i++)
						{
							if(tabEnabled[i])
							{
								popup.addActionItem(new ActionItem(
										ResourceHelper.getString(tabLabelKeys[i]),
										ResourceHelper.getInstance(context).getDrawable(tabIconKeys[i]),
										itemClickListener,
										tabIds[i]
								));
							}
						}
						popup.setArrowPosition(3);

						if(!popup.popupWindow.isShowing())
						{
							popup.showOriented(1);
						}
					}

				}
				else{
					// String 13499 is a format that takes the saved playlist name.
					Toast.makeText(context, 
							String.format(ResourceHelper.getString(13499), ResumeBar.readString("PlayListName", preferences)),
							Toast.LENGTH_SHORT).show();
				}
				CTrackInfo.debugLog();
				clickLock = true;
			}
		} // End synchronized
	}
}

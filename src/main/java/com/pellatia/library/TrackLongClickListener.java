/*
 * A long press on a track row saves the row position as pendingIndex and keeps the row view on the
 * activity. It builds a new QuickActionPopup over that view with the activity's five action items,
 * pointing the arrow to position 3, and shows it. pendingIndex is what the popup's add-to-playlist
 * action later reads. Returning true consumes the press.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

final class TrackLongClickListener implements AdapterView.OnItemLongClickListener
{
	private ByAlbumTrackList activity;
	
	TrackLongClickListener(ByAlbumTrackList trackList)
	{
		this.activity = trackList;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView paramAdapterView, View view,
					int paramInt, long paramLong) {
				CTrackInfo.debugLog();
				this.activity.pendingIndex = paramInt;
				this.activity.rootView = view;
				this.activity.popupMenu = new QuickActionPopup(view);
				this.activity.popupMenu.addActionItem(this.activity.firstMenuItem);
				this.activity.popupMenu.addActionItem(this.activity.secondMenuItem);
				this.activity.popupMenu.addActionItem(this.activity.thirdMenuItem);
				this.activity.popupMenu.addActionItem(this.activity.fourthMenuItem);
				this.activity.popupMenu.addActionItem(this.activity.fifthMenuItem);
				this.activity.popupMenu.setArrowPosition(3);
				this.activity.popupMenu.showOriented(1);
				return true;
	}
}

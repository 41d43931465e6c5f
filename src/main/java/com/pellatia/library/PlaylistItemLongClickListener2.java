/*
 * On a long press of a list row, records the row as nowPlayingUI.selectedPosition and shows a
 * QuickActionPopup anchored to that row with the options menu, where the play action later reads
 * that position. Returns true to consume the press.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.QuickActionPopup;

final class PlaylistItemLongClickListener2 implements AdapterView.OnItemLongClickListener {

	private NowPlayingUI nowPlayingUI;
    
    PlaylistItemLongClickListener2(NowPlayingUI nowPlayingUI) {
        this.nowPlayingUI = nowPlayingUI;
    }
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {

		nowPlayingUI.selectedPosition = pos;
		nowPlayingUI.menuDialog = new QuickActionPopup(v);
		nowPlayingUI.menuDialog.addActionItem(nowPlayingUI.optionsMenu);
        nowPlayingUI.menuDialog.setArrowPosition(3);
        nowPlayingUI.menuDialog.showOriented(0);		
		return(true);
	}
}

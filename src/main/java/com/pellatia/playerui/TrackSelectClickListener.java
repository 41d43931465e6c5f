/*
 * Closes optionView2, reads the tapped item's command id from the view's Integer tag and, unless
 * it is -1, passes the id to onTrackChanged wrapped in a MenuItemData.
 */
package com.pellatia.playerui;

import android.view.View;

import com.pellatia.utils.MenuItemData;

final class TrackSelectClickListener implements View.OnClickListener {
    private PlayerUI playerUI;


    TrackSelectClickListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    @Override
    public final void onClick(View view) {
        playerUI.optionView2.dismiss();
        // The tag must be an Integer; any other tag throws ClassCastException, and a missing tag
        // throws NullPointerException on intValue.
        Integer capWidth = (Integer) view.getTag();
        int sel = capWidth.intValue();
        if (sel != -1) {
            MenuItemData mid = new MenuItemData();
            mid.setCommandId(sel);
            playerUI.onTrackChanged(mid);
        }
    }
}

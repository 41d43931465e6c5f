/*
 * Forwards a click on any attached view to PlayerUI.sendTrackCommand; the clicked view itself is
 * not inspected.
 */
package com.pellatia.playerui;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {

	private PlayerUI				playerUI;
	
	ControlClickListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	
	@Override
	public final void onClick( View	view ){
		playerUI.sendTrackCommand();
	}
}

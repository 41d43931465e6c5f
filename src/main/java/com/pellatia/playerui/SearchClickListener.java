/*
 * Forwards a click on any attached view to PlayerUI.onSearchRequested; the view itself is ignored.
 */
package com.pellatia.playerui;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	private PlayerUI  playerUI;
	
	SearchClickListener( PlayerUI playerUIP ){
		
		playerUI = playerUIP;
		
	}
	

	@Override
	public final void onClick( View view )
	{
		playerUI.onSearchRequested();
	}

}

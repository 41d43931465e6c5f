/*
 * Turns a click into a menu-key press by dispatching a KEYCODE_MENU ACTION_DOWN KeyEvent to the
 * PlayerUI, as if the hardware key had been pressed.
 */
package com.pellatia.playerui;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyClickListener implements View.OnClickListener {

	private PlayerUI				playerUI;
	
	MenuKeyClickListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	
	@Override
	public final void onClick( View view )
	{
		playerUI.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU ) );
	}
}

/*
 * When the dialog is cancelled, sets the static PlayerUI.licenseOk to true so ServiceStartTask2's
 * polling loop can go on, then calls initService on the PlayerUI.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	
	private PlayerUI		playerUI;
	
	DismissCancelListener( PlayerUI	playerUIP ){
		playerUI = playerUIP;
	}
	

    @Override
    public final void onCancel( DialogInterface dialog )
    {
	PlayerUI.licenseOk	=	true;

    	playerUI.initService();
    }		
}

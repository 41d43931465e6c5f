/*
 * On any dialog button press, sets the static PlayerUI.licenseOk to true, which ends
 * ServiceStartTask2's wait for it, and then calls PlayerUI.initService.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	private PlayerUI		playerUI;
	
	DismissDialogListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
	PlayerUI.licenseOk	=	true;

    	playerUI.initService();
    }		
}

/*
 * When the dialog is cancelled, sets the static PlayerUI.licenseOk to true, which ends
 * ServiceStartTask2's wait loop, then calls initService on the PlayerUI.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	private PlayerUI		playerUI;
	
	CancelDialogListener( PlayerUI	playerUIP ){
		playerUI = playerUIP;
	}
	

    @Override
    public final void onCancel( DialogInterface dialog )
    {
	PlayerUI.licenseOk	=	true;

    	playerUI.initService();
    }		
}

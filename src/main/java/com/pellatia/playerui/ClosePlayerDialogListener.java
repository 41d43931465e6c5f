/*
 * On any dialog button, stops playback through the command framework with argument 1, then calls
 * finishService, then sends a back press through AppUtils, in that order.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

final class ClosePlayerDialogListener implements DialogInterface.OnClickListener {
	private PlayerUI			playerUI;
	
	ClosePlayerDialogListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
        playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
        playerUI.finishService();
	    AppUtils.pressBack( playerUI );
	}
}

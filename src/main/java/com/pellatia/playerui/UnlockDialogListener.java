/*
 * On any dialog button, sets PlayerUI.licenseOk, which ends ServiceStartTask2's wait for it. It
 * then passes the package name with "Unlocker" appended to AppUtils.openMarketApp, sets exit state
 * 1 and finishes PlayerUI.
 */
package com.pellatia.playerui;

import android.content.Context;
import android.content.DialogInterface;

import com.pellatia.utils.AppUtils;

final class UnlockDialogListener implements DialogInterface.OnClickListener{

	private PlayerUI			playerUI;
	private Context				context;
	
	UnlockDialogListener( PlayerUI playerUIP, Context contextP ){
		playerUI = playerUIP;
		context  = contextP;
	}
	
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
    	String	applicationName;
    	
	    PlayerUI.licenseOk	=	true;
	    // Plain concatenation: a package named com.x.app gives com.x.appUnlocker.
	    applicationName = playerUI.getPackageName() + "Unlocker";
	    AppUtils.openMarketApp( context, applicationName );
	    playerUI.setExitState( 1 );
    	playerUI.finish();
    }
}

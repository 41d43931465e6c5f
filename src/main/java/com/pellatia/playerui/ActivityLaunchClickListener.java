/*
 * Treats a click on any attached view as a back press by passing the PlayerUI given at
 * construction to AppUtils.pressBack.
 */
package com.pellatia.playerui;

import android.view.View;

import com.pellatia.utils.AppUtils;

final class ActivityLaunchClickListener implements View.OnClickListener {

	private PlayerUI				playerUI;
	
	ActivityLaunchClickListener( PlayerUI playerUIP ){
		
		playerUI = playerUIP;
		
	}
	
	@Override
	public final void onClick(View view)
	{
		AppUtils.pressBack( playerUI );
	}

}

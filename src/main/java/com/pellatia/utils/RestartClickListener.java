/*
 * On any dialog click, calls AppUtils.openMarketApp with the context and its own package name,
 * then passes the stored preferences to ActionItem.access$000.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RestartClickListener implements DialogInterface.OnClickListener{
	private Context context;
	private SharedPreferences preferences;
	RestartClickListener(Context ctx,SharedPreferences pref){
		context=ctx;	
		this.preferences=pref;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {			
		AppUtils.openMarketApp(this.context, this.context.getPackageName());
		ActionItem.access$000(this.preferences);
	}
}

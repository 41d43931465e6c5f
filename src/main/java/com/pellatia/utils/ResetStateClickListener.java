/*
 * Dialog button listener that passes its stored SharedPreferences to ActionItem.access$000 on any
 * click; the button index is ignored.
 */
package com.pellatia.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ResetStateClickListener implements DialogInterface.OnClickListener{
	private SharedPreferences preferences;
	ResetStateClickListener(SharedPreferences pref){
		this.preferences=pref;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		ActionItem.access$000(this.preferences);
	}
}

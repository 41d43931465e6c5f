/*
 * Another dialog button listener whose click handler does nothing.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class NoOpDismissClickListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}

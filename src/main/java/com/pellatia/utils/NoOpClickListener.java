/*
 * Dialog button listener whose click handler has an empty body.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
  	}
}

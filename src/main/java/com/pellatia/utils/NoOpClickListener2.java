/*
 * Button listener with no action; the dialog closes by itself when pressed.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

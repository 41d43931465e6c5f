/*
 * Ignores dialog cancellation; the dialog still closes on its own.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class NoOpCancelListener2 implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}

/*
 * Handles each row toggle in a multi-choice dialog only by calling CTrackInfo.debugLog; no dialog
 * or owner state changes.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class MultiChoiceLogListener implements DialogInterface.OnMultiChoiceClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
		new StringBuilder("WhichButton=").append(whichButton).append(" isChecked=").append(isChecked);
		CTrackInfo.debugLog();
	}
}

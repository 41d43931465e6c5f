/*
 * Handles the rescan-mode choice. It first sets AudioService.stopRequested. For mode 1 it asks for
 * confirmation in a second dialog; any other mode starts the record count and the rescan at once.
 */
package com.pellatia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pellatia.library.AudioService;

final class RescanModeClickListener implements DialogInterface.OnClickListener {
	/**
	 * Package-visible so that RescanConfirmClickListener can reach the owner.
	 */
	final AppUtils owner;

	RescanModeClickListener(AppUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AudioService.stopRequested = true;
		new StringBuilder("RescanMode = ").append(which);
		CTrackInfo.debugLog();
		// Mode 1 is deferred to RescanConfirmClickListener. Cancelling, or pressing the negative
		// button, starts no rescan, though stopRequested is already set.
		if (which == 1) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.owner.context);
			alertDialog.setTitle(ResourceHelper.getString(13489));
			alertDialog.setMessage(ResourceHelper.getString(13488));
			alertDialog.setPositiveButton(ResourceHelper.getString(13295),new RescanConfirmClickListener(this));
			alertDialog.setNegativeButton(ResourceHelper.getString(13290),new NoOpClickListener2());
			alertDialog.setOnCancelListener(new NoOpCancelListener2());
			alertDialog.setIcon(ResourceHelper.getInstance(this.owner.context).getDrawable(2208));
			alertDialog.setOnKeyListener(new MenuKeyDismissListener());
			alertDialog.create().show();
		} else {
			(new RecordCountTask(this.owner)).execute(new Context[]{this.owner.context});
			this.owner.rescanLibrary(which);
		}
		// Dismisses the choice dialog in both branches, after the confirmation dialog has been
		// shown.
		dialog.dismiss();
	}
}

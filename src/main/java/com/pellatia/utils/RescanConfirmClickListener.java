/*
 * Confirms the mode-1 rescan: starts a RecordCountTask on the owner's context, then asks the owner
 * to rescan with mode 1.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.DialogInterface;

final class RescanConfirmClickListener implements DialogInterface.OnClickListener {
	private RescanModeClickListener parent;

	RescanConfirmClickListener(RescanModeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new RecordCountTask(this.parent.owner)).execute(new Context[]{this.parent.owner.context});
		this.parent.owner.rescanLibrary(1);
	}
}

/*
 * Dialog button handler that ignores which button was pressed and always calls
 * AudioService.setCanPlay with true.
 */
package com.pellatia.playerui;

import android.content.DialogInterface;

import com.pellatia.library.AudioService;

final class AudioServiceStartListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
		boolean		bContinueScan = true;
	
	AudioService.setCanPlay( bContinueScan );
    }		
}

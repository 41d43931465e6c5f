/*
 * Implements OnItemSelectedListener by only calling CTrackInfo.debugLog; the index is not used.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class TouchListRemoveListener implements OnItemSelectedListener
{
	
	@Override
	public final void onItemSelected(int index)
	{
		CTrackInfo.debugLog();
	}
};

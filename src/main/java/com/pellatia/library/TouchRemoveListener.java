/*
 * Implements OnItemSelectedListener with a body that only calls debugLog and ignores which item
 * was selected.
 */
package com.pellatia.library;

import com.pellatia.utils.CTrackInfo;

final class TouchRemoveListener implements OnItemSelectedListener {

    @Override
    public final void onItemSelected(int which) {
    	CTrackInfo.debugLog();
    }
}

/*
 * Raises by one the VerticalSeekBar held as the clicked view's tag; a tag of another type throws
 * ClassCastException.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.VerticalSeekBar;

final class SeekBarIncrementListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		VerticalSeekBar seekbar = (VerticalSeekBar) v.getTag();
		seekbar.setProgress(seekbar.getCurrentProgress() + 1);
	}
}

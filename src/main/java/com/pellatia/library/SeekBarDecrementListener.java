/*
 * Lowers by one the VerticalSeekBar held as the clicked view's tag; that tag must be the bar.
 */
package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.VerticalSeekBar;

final class SeekBarDecrementListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		VerticalSeekBar seekbar = (VerticalSeekBar) v.getTag();
		seekbar.setProgress(seekbar.getCurrentProgress() - 1);
	}
}

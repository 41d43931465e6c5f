/*
 * Callbacks from a VerticalSeekBar for progress changes and tracking start and stop.
 */
package com.pellatia.utils;

public interface SeekBarListener{
	public void onProgressChanged(VerticalSeekBar p1, int p2, boolean p3);
	public void onStartTracking(VerticalSeekBar p1);
	public void onStopTracking();
}

/*
 * Smoothly scrolls the lyrics scroll view to the vertical offset that LyricsUpdateTask computed,
 * keeping x at zero.
 */
package com.pellatia.library;

final class ScrollToLineRunnable implements Runnable {

	private LyricsUpdateTask task;
	private int scrollY;

	ScrollToLineRunnable(LyricsUpdateTask task, int scrollY) {
		this.task = task;
		this.scrollY = scrollY;
	}

	@Override
	public final void run() {
		task.lyricsUI.scrollView.smoothScrollTo(0,scrollY);
	}
}

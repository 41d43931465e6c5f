/*
 * When run, writes a position string into the lock screen's elapsed-time view and a value into its
 * progress bar. It is meant to be posted to the UI thread.
 */
package com.pellatia.library;

final class LockScreenProgressUpdateTask implements Runnable {

	private LockScreen screen;
	private int progress;
	private String text;

	LockScreenProgressUpdateTask(LockScreen lockScreen,
			String currentPositionString, int progress) {
		this.screen = lockScreen;
		this.text = currentPositionString;
		this.progress = progress;
	}

	@Override
	public final void run() {
		this.screen.elapsedView.setText(text);
		this.screen.progressBar.setProgress(progress);
	}
}

/*
 * When run, writes a captured title into the lock screen's elapsedView, the artist into totalView
 * and the progress into progressBar. As a Runnable it can be posted to the UI thread, where view
 * changes must happen.
 */
package com.pellatia.library;

final class LockScreenInfoUpdateTask implements Runnable {

	private LockScreen screen;
	private String title;
	private String artist;
	private int progress;

	 LockScreenInfoUpdateTask(LockScreen owner, String mTitle, String mArtistname,
			 int progress) {
		 this.screen = owner;
		this.title = mTitle;
		this.artist = mArtistname;
		this.progress = progress;
	 }

	 @Override
	 public final void run() {
		 this.screen.elapsedView.setText(this.title);
		 this.screen.totalView.setText(this.artist);
		 this.screen.progressBar.setProgress(this.progress);
	 }

 }

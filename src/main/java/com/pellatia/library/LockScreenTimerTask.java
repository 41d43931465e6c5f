/*
 * While AudioService.useRemoteUi stays true, the background loop wakes about every 800 ms and
 * publishes progress, so LockScreen.updateClock runs on the UI thread. Once the flag is false, the
 * loop ends and onPostExecute clears the screen's loadTask reference.
 */
package com.pellatia.library;

import android.os.AsyncTask;

import com.pellatia.utils.CTrackInfo;

final class LockScreenTimerTask extends AsyncTask<Object, Object, Object> {

	 private LockScreen screen;

	 LockScreenTimerTask(LockScreen owner) {
		 this.screen = owner;
	 }

	 @Override
	 protected void onPreExecute() {
		 // This is called before the background thread starts
	 }

	 @Override
	 protected void onProgressUpdate(Object... progress) {
		 this.screen.updateClock();
	 }

	 @Override
	 protected void onPostExecute(Object result) {
		 CTrackInfo.debugLog();
		 this.screen.loadTask = null;
	 }

	 @Override
	 protected Void doInBackground(Object... urls) {
		 Thread.currentThread().setName("LSTimerUpdateAsyncTask");
		 do {
			 if (!AudioService.useRemoteUi) {
				 break;
			 }
			 try {
				 Thread.sleep(800);
				 this.publishProgress();
			 } catch (InterruptedException ie) {
				 ie.printStackTrace();
			 }
		 } while (true);
		 return null;
	 }

}

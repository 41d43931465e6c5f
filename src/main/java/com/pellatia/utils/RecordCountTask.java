package com.pellatia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pellatia.library.AudioService;

/**
 * Polls owner.modeL every 200 ms until another thread sets it nonzero, then resets it to 0 so the
 * next task waits again. Progress runs on the UI thread and shows the framework's record count.
 */
final class RecordCountTask extends AsyncTask {
	private ProgressDialog progressDialog;
	private CCommandFramework framework;

	private AppUtils owner;

	RecordCountTask(AppUtils owner) {
		this.owner = owner;
	}	
	@Override
	protected final void onProgressUpdate(Object[] progress) {
		owner.modeK = framework.Pellatia_Command_CheckNoRecords();

		progressDialog.setMessage(owner.modeK + " " + ResourceHelper.getString(13360));
	}

	@Override
	protected final void onPreExecute() {
		// owner.context must be an Activity, or this cast throws ClassCastException.
		progressDialog = new ProgressDialog((Activity) owner.context);
		framework = AudioService.obtainFramework(owner.context);

		progressDialog.setTitle(ResourceHelper.getString(13420));
		progressDialog.setMessage(ResourceHelper.getString(13478) + "");
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private Void waitForUpdate() {
		CTrackInfo.debugLog();
		Thread.currentThread().setName("Coptionmenu Guiupdate task AsyncTask");

		// Poll until the owner signals completion, publishing progress meanwhile
		while (true) {
			if (owner.modeL != 0) break;
			// An interrupt is only logged and does not end the loop.
			try {
				Thread.sleep(200);
				publishProgress(new Integer[] {0});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (owner.modeL != 0) {
			owner.modeL = 0;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return waitForUpdate();
	}

	@Override
	protected final void onPostExecute(Object result) {
		CTrackInfo.debugLog();
		if (progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}
		CTrackInfo.debugLog();
	}
}

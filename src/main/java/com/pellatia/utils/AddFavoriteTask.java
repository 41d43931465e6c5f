package com.pellatia.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Adds owner.favoriteNames at owner.modeI off the main thread behind a non-cancelable dialog.
 * modeI is read again in onPostExecute, so it must not change in between or the toast names a
 * different entry.
 */
final class AddFavoriteTask extends AsyncTask {
	private ProgressDialog progressDialog;

	private AppUtils owner;

	AddFavoriteTask(AppUtils owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		CTrackInfo.debugLog();
		Thread.currentThread().setName("AddFavUpdateTask AsyncTask");

		int iResult = owner.createTrackPlaylist((String) owner.favoriteNames.get(owner.modeI));
		CTrackInfo.debugLog();

		return iResult;
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(owner.context);
		progressDialog.setTitle(ResourceHelper.getString(13253));
		progressDialog.setMessage(ResourceHelper.getString(13478));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected final void onPostExecute(Object result) {

		// doInBackground returns the boxed int from addFavorite.
		Integer iResult = (Integer) result;

		CTrackInfo.debugLog();
		if (progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}

		owner.showStatusToast((String) owner.favoriteNames.get(owner.modeI), iResult.intValue());

		CTrackInfo.debugLog();
	}	
}

/*
 * Sorts the current playlist on a worker thread while a progress dialog that cannot be cancelled
 * is shown, then rebuilds the artist list on the UI thread. onPreExecute shows the dialog.
 * doInBackground calls the framework sort and turns its result into a string flag. onPostExecute
 * closes the dialog and, only for the flag "1", installs a fresh ArtistListAdapter.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class ArtistInitTask extends AsyncTask {
	private AudioArtistUI ui;
	private ProgressDialog progressDialog;
	ArtistInitTask(AudioArtistUI ui){
		this.ui = ui;
	}

	/**
	 * A sort result of 1 yields "0" after a 500 ms pause. Any other value yields "1", and that is
	 * the only case in which onPostExecute rebuilds the list.
	 */
	private String computeSortResult() {
		int n;
		Thread.currentThread().setName("AudioArtistUIInitializationAsyncTask");

		n = ui.framework.Pellatia_Command_Sort(AudioArtistUI.playListId);

		if (n == 1) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "0";
		} else {
			CTrackInfo.debugLog();
			return "1";
		}
	}

	// can use UI thread here
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(this.ui);
		String playListString = String.format(
				ResourceHelper
						.getString(13456),
				AudioArtistUI.playListName);
		progressDialog.setTitle(playListString);
		progressDialog
				.setMessage(ResourceHelper.getString(13478));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	// automatically done on worker thread (separate from UI thread)
	@Override
	protected final Object doInBackground(Object[] arg0) {
		return computeSortResult();
	}

	// can use UI thread here
	@Override
	protected final void onProgressUpdate(Object[] values) {
		if (((Integer[]) values)[0].equals(0)) {
			progressDialog
					.setMessage(ResourceHelper.getString(13478));
		}
	}

	// can use UI thread here
	@Override
	protected final void onPostExecute(Object result) {
		final String sRes = (String) result;
		if (progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}
		if (sRes.compareToIgnoreCase("0") == 0) {
			CTrackInfo.debugLog();
		} else {

			// The adapter queries the framework synchronously in its constructor, here on the UI
			// thread, and may finish the activity when the playlist has no entries. After that the
			// saved first visible row is restored and the list flies in.
			ui.groupAdapter = new ArtistListAdapter(this.ui,ui);
			ui.listView.setAdapter(ui.groupAdapter);
			ui.listView.setSelectionFromTop(ui.savedFirstVisible, 0);
			Animation myAnim = AnimationUtils.loadAnimation(ui.getApplicationContext(),
					com.pellatia.emp.R.anim.flyin);
			View v = ui.findViewById(com.pellatia.emp.R.id.artist_listView);
			v.setAnimation(myAnim);
			myAnim.start();
			CTrackInfo.debugLog();

		}
	}

}

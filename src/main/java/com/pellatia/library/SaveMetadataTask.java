/*
 * Saves the edited title, artist, album and genre of one track in the background while a progress
 * dialog is shown. Each field is compared with the loaded track. A changed field is written
 * through umf with its code (3 title, 1 artist, 2 album, 4 genre), followed by
 * Pellatia_Command_Sort with the same code, except that title uses 0. If artist, album or genre
 * changes while the stored PlayListId is 16, 17 or 19 respectively, the saved playlist name is
 * rebuilt. onPostExecute then closes the dialog and finishes the screen.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

final class SaveMetadataTask extends AsyncTask {

	private EditMetadataUI   editUi;
	private ProgressDialog progressDialog; 

	SaveMetadataTask(EditMetadataUI editUi)
	{
		this.editUi = editUi;
	}
	
	private void savePlaylistName(int playlistId, String title)
	{
		// The label index is the playlist id minus 15, so id 17 uses label 2; the stored name
		// becomes that label, " - " and the new value, committed synchronously.
		this.editUi.prefs.edit().putString("PlayListName", AppUtils.getLabel(playlistId - 15) + " - " + title).commit();
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		Thread.currentThread().setName("ATaskUpdateDB");
		boolean playlistModified = false;
		String title = this.editUi.titleEdit.getText().toString();
		// The comparison ignores case, so editing "abc" to "ABC" counts as unchanged and writes
		// nothing.
		if (!title.equalsIgnoreCase(this.editUi.track.m_sTitle)) {
			editUi.commandFramework.umf(editUi.trackId, 3, title);
			editUi.commandFramework.Pellatia_Command_Sort(0);
			playlistModified = true;
		}

		String artist = this.editUi.artistEdit.getText().toString();
		if (!artist.equalsIgnoreCase(this.editUi.track.m_sArtist)) {
			
			int playlistId = ResumeBar.readInt("PlayListId", editUi.prefs);
			
			if (playlistId == 16) {
				this.savePlaylistName(playlistId, artist);
			}

			this.editUi.commandFramework.umf(editUi.trackId, 1, artist);
			editUi.commandFramework.Pellatia_Command_Sort(1);

			playlistModified = true;
		}

		String album = this.editUi.albumEdit.getText().toString();
		if (!album.equalsIgnoreCase(this.editUi.track.m_sAlbum)) {
			int playlistId = ResumeBar.readInt("PlayListId", editUi.prefs);
			if (playlistId == 17) {
							
				this.savePlaylistName(playlistId, album);
			}

			this.editUi.commandFramework.umf(editUi.trackId, 2, album);
			editUi.commandFramework.Pellatia_Command_Sort(2);
			playlistModified = true;
		}

		String genre = this.editUi.genreEdit.getText().toString();
		if (!genre.equalsIgnoreCase(this.editUi.track.m_sGenre)) {
			int playlistId = ResumeBar.readInt("PlayListId", editUi.prefs);
			if (playlistId == 19) {
				this.savePlaylistName(playlistId, genre);
			}

			this.editUi.commandFramework.umf(editUi.trackId, 4, genre);
			editUi.commandFramework.Pellatia_Command_Sort(4);
			playlistModified = true;
		}
		
		// Autoboxed to Boolean here and unboxed in onPostExecute; true if any of the four fields
		// was written.
		return playlistModified;
	}
	
	@Override
	protected void onPostExecute(Object mResult)
	{
		boolean result = ((Boolean)mResult).booleanValue();
		CTrackInfo.debugLog();
		// The dialog from onPreExecute is dismissed if still visible, and any exception from
		// dismissing is caught and ignored.
		if (progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch (Exception localException3)
			{
			}
		}
		
		// Result 999 is set only when a field was written; the screen finishes either way.
		if(result)
		{
			editUi.setResult(999);
			Toast.makeText(editUi.context, ResourceHelper.getString(13186), Toast.LENGTH_SHORT).show();
		}
		editUi.finish();
	}
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so progressDialog is set before
		// onPostExecute reads it.
		progressDialog = ProgressDialog.show(this.editUi, "", ResourceHelper.getString(13478));
	}

	@Override
	protected void onProgressUpdate(Object[] progress)
	{
		
	}
}

/*
 * Loads the track list for the rating list screen. onPreExecute shows a progress dialog that
 * cannot be cancelled. doInBackground sorts the playlist. onPostExecute dismisses the dialog, and
 * unless the sort returned 1 it reads the track count, sets the title and default cover, fills
 * trackIndices, and installs a new adapter before refreshing. RateTrackListUI's static fields are
 * the shared state that all these steps read and write.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class RateTrackInitTask extends AsyncTask
{
  private RateTrackListUI activity;
  private ProgressDialog progressDialog;

  RateTrackInitTask(RateTrackListUI activity)
  {
    this.activity = activity;
  }

  private static String initTracks()
  {
    Thread.currentThread().setName("RateTrackUIInitializationAsyncTask");

    // A sort result of 1 returns "0" after a 500 ms pause, which makes onPostExecute skip all list
    // setup; any other result returns "1".
    if (RateTrackListUI.commandFramework.Pellatia_Command_Sort(RateTrackListUI.playlistId) == 1) {
      try {
        Thread.sleep(500L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return "0";
    } else {
      CTrackInfo.debugLog();
    }return "1";
  }

  protected final Object doInBackground(Object[] arrayOfObject)
  {
    return initTracks();
  }

  protected final void onPostExecute(Object result)
  {
    String resultString = (String)result;

    // Errors thrown while dismissing are ignored so the list setup below still runs.
    if (this.progressDialog.isShowing()) {
      try {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
      catch (Exception e)
      {
      }
    }

    // compareToIgnoreCase equal to 0 means the background step returned "0".
    if (resultString.compareToIgnoreCase("0") == 0) {
      CTrackInfo.debugLog();
    } else {
      CTrackInfo.debugLog();

      RateTrackListUI.trackCount = RateTrackListUI.commandFramework.Pellatia_Command_GetTrackCount(RateTrackListUI.playlistId, RateTrackListUI.playlistName);

      // An empty or failed count shows a toast. Playlist 9 stays open; every other playlist
      // finishes with -555. finish() does not return, so the code below still runs either way.
      if (RateTrackListUI.trackCount <= 0) {
        CTrackInfo.debugLog();
        Toast.makeText(this.activity, String.format(ResourceHelper.getString(13499), new Object[] { RateTrackListUI.playlistName }), Toast.LENGTH_SHORT)
          .show();

        if (RateTrackListUI.playlistId != 9) {
          CTrackInfo.debugLog();
          this.activity.setResult(-555);
          this.activity.finish();
        }
      }
      // An explicit "TrackListTitle" extra wins. Otherwise, for a playlist named Rock with 1
      // track, the title is "Rock (1 " + string 13454 + ")", and 3 tracks use string 13455
      // instead.
      String title = RateTrackListUI.launchIntent.getStringExtra("TrackListTitle");

      if (title == null) {
        if ((RateTrackListUI.trackCount == 0) || (RateTrackListUI.trackCount == 1))
          title = RateTrackListUI.playlistName + " (" + RateTrackListUI.trackCount + " " + ResourceHelper.getString(13454) + ")";
        else {
          title = RateTrackListUI.playlistName + " (" + RateTrackListUI.trackCount + " " + ResourceHelper.getString(13455) + ")";
        }

      }

      // The custom title view is used when present; otherwise the window title is set.
      if (this.activity.titleView != null)
        this.activity.titleView.setText(title);
      else {
        this.activity.setTitle(title);
      }
      CTrackInfo.debugLog();
      RateTrackListUI.defaultCover = CTrackInfo.loadScaledResourceBitmap(this.activity, RateTrackListUI.playlistId);

      int[] trackIds = new int[1];
      trackIds[0] = 0;
      int[] types = new int[1];
      types[0] = 0;

      // The list is cleared first, so reruns never append to an old list.
      RateTrackListUI.trackIndices.clear();

      // Tracks that cannot be read are kept as -1 so positions stay aligned
      for (int i = 0; i < RateTrackListUI.trackCount; i++)
      {
        // Each call asks for one entry (count 1) at index i and writes its id to trackIds[0]; a
        // result below 0 counts as a failure.
        if (RateTrackListUI.commandFramework.Pellatia_Command_GetTrackList(RateTrackListUI.playlistId, RateTrackListUI.playlistName, i, 1, trackIds, types) >= 0)
          RateTrackListUI.trackIndices.add(Integer.valueOf(trackIds[0]));
        else {
          RateTrackListUI.trackIndices.add(Integer.valueOf(-1));
        }
      }
      // The adapter reads the static count and indices filled above, so it must be created after
      // them.
      this.activity.trackAdapter = new RateTrackListAdapter(this.activity);

      this.activity.refreshList();
    }
  }

  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(this.activity);

    String title = String.format(ResourceHelper.getString(13456), new Object[] { RateTrackListUI.playlistName });
    this.progressDialog.setTitle(title);

    this.progressDialog.setMessage(ResourceHelper.getString(13478));

    this.progressDialog.setCancelable(false);

    this.progressDialog.show();
  }

  /**
   * Progress value 0 puts the starting message back on the dialog.
   */
  protected final void onProgressUpdate(Object[] progress)
  {
    Integer[] values = (Integer[])progress;

    if (values[0].equals(Integer.valueOf(0)))
      this.progressDialog.setMessage(ResourceHelper.getString(13478));
  }
}

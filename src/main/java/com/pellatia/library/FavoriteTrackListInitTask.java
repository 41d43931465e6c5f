/*
 * Loads a playlist's tracks into FavoriteTrackListUI while a non-cancelable progress dialog is
 * shown. onPreExecute opens the dialog on the UI thread, and doInBackground asks the framework to
 * sort playListId. onPostExecute closes the dialog and, only when the sort call did not return 1,
 * reads the track count and every track id into the shared trackIds list. It then attaches a new
 * FavoriteTrackListAdapter, so trackCount and trackIds are filled before the adapter reads them.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class FavoriteTrackListInitTask extends AsyncTask
{
  private FavoriteTrackListUI activity;
  private ProgressDialog progressDialog;

  FavoriteTrackListInitTask(FavoriteTrackListUI paramFavoriteTrackListUI)
  {
    this.activity = paramFavoriteTrackListUI;
  }

  /**
   * A sort result of 1 maps to "0" after a two-second sleep, and any other result maps to "1".
   * Only "1" makes onPostExecute build the list; "0" just logs.
   */
  private static String waitForSort()
  {
    Thread.currentThread().setName("FavTrkUIInitializationAsyncTask");
    String str;
    if (FavoriteTrackListUI.commandFramework.Pellatia_Command_Sort(FavoriteTrackListUI.playListId) == 1)
    {
      try
      {
        Thread.sleep(2000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      str = "0";
    }
    else
    {
    	CTrackInfo.debugLog();
      str = "1";
    }

    return str;
  }

  @Override
  protected final Object doInBackground(Object[] arrayOfInteger)
  {
    return waitForSort();
  }

  @Override
  protected final void onPostExecute(Object param)
  {
    if (this.progressDialog.isShowing()) {
      try
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
      catch (Exception localException)
      {
      }
    }
    if (((String)param).compareToIgnoreCase("0") == 0)
    {
      CTrackInfo.debugLog();
    }
    else
    {
      activity.trackCount = activity.commandFramework.Pellatia_Command_GetTrackCount(activity.playListId, activity.playListName);

      // A zero or negative count only shows the toast. The loop then adds nothing, and an empty
      // adapter is still attached and the title updated.
      if (activity.trackCount <= 0)
      {
        Toast.makeText(activity, String.format(ResourceHelper.getString(13499), new Object[] { activity.playListName }), Toast.LENGTH_SHORT).show();

      }
      // These one-element out arrays are reused for each single-track fetch (start i, count 1). A
      // non-zero return stores -1, so index i in trackIds still matches playlist index i; for
      // example, a failure at i = 2 leaves -1 at position 2.
      int[] trackId = new int[1]; 
      int[] temp = new int[1];
      activity.trackIds.clear();
      for (int i = 0; i < activity.trackCount; i++)
      {
          int k = activity.commandFramework.Pellatia_Command_GetTrackList(activity.playListId, activity.playListName, i, 1, trackId, temp);
          if (k== 0)
          {
            activity.trackIds.add(trackId[0]);
          }
          else
          {
            activity.trackIds.add(-1);
          }
      }

      activity.adapter = new FavoriteTrackListAdapter(activity);
      this.activity.touchList.setAdapter(activity.adapter);
      activity.updateTitle(activity.playListName, activity.trackCount);

      Animation localAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.flyin);
      activity.findViewById(android.R.id.list).setAnimation(localAnimation);
      localAnimation.start();

      CTrackInfo.debugLog();
    }
  }

  @Override
  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(activity);
    String str = String.format(ResourceHelper.getString(13456), new Object[] { activity.playListName });
    this.progressDialog.setTitle(str);
    this.progressDialog.setMessage(ResourceHelper.getString(13478));
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }

  @Override
  protected final void onProgressUpdate(Object[] arrayOfInteger)
  {
    if (((Integer[])arrayOfInteger)[0].equals(0))
      this.progressDialog.setMessage(ResourceHelper.getString(13478));
  }
}

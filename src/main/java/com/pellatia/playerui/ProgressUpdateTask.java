/*
 * Keeps a progress dialog up while PlayerUI finishes startup work, then may show version info.
 * doInBackground polls the shared m_iCallFromNotificationFlag and publishes each value.
 * onProgressUpdate shows a scanned-record count for 2 and a fixed message for 0. The dialog field
 * is public so that other classes can dismiss it before cancelling the task. setContext must be
 * called before execute.
 */
package com.pellatia.playerui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pellatia.emp.R;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

/**
 * Shows a non-cancelable dialog while playerUI.m_iCallFromNotificationFlag is 0 or 2, refreshing its text every
 * 2 seconds. Any other value ends the wait and dismisses the dialog.
 */
final class ProgressUpdateTask extends AsyncTask<Object, Object, Object> {
    private Context context;
    private PlayerUI playerUI;
    public ProgressDialog progressDialog;

    ProgressUpdateTask(PlayerUI playerUI) {
        super();
        this.playerUI = playerUI;
    }

    /**
     * Sleeps 2 s before each publish, so the dialog text can lag the flag by up to that long; an
     * interrupt from cancel(true) returns early.
     */
    private Void runUpdateLoop() {
        CTrackInfo.debugLog();
        Thread.currentThread().setName("PlayerUIGUIupdateAsyncTask");
        while (playerUI.m_iCallFromNotificationFlag == 0 || playerUI.m_iCallFromNotificationFlag == 2) {
            try {
                Thread.sleep(2000);
                publishProgress(playerUI.m_iCallFromNotificationFlag);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }//end of try..catch..
        }//end of while
        CTrackInfo.debugLog();
        return null;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        return runUpdateLoop();
    }

    @Override
    protected final void onPostExecute(Object res) {
        CTrackInfo.debugLog();
        // Runs only when the task was not cancelled; the dialog created in onPreExecute is
        // dismissed and released.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }

        }
        // appVersionChanged is a static PlayerUI flag. When it is set, the stored
        // prefAppVersionStr, or an empty string if it is absent, is passed to
        // ActionItem.showVersionInfo after the dialog closes.
        if (PlayerUI.appVersionChanged) {
            ActionItem.showVersionInfo(context, playerUI.prefs.getString("prefAppVersionStr", ""));
        }
        CTrackInfo.debugLog();
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(String.format(ResourceHelper.getString(13343), playerUI.getApplicationContext().getString(R.string.app_name)));
        progressDialog.setMessage("" + ResourceHelper.getString(13478));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Object updatedSongNoObj;

        Object[] newValues = values;

        // The count is fetched on the UI thread on every update; 0 is shown when cmmdFrmWrk is
        // null.
        if (newValues[0].equals(2)) {
            if (playerUI.cmmdFrmWrk != null) {
                updatedSongNoObj = playerUI.cmmdFrmWrk.Pellatia_Command_CheckNoRecords();
            } else
                updatedSongNoObj = 0;
            // This message is replaced with the count of music scanned.
            if (progressDialog.isShowing())
                progressDialog.setMessage(updatedSongNoObj + " " + ResourceHelper.getString(13360));
        } else if (newValues[0].equals(0))
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(ResourceHelper.getString(13354));
            }
    }
}

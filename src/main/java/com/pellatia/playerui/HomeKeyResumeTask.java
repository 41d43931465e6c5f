/*
 * Shows a non-cancelable progress dialog while PlayerUI waits. A background thread polls
 * m_iCallFromNotificationFlag every 300 ms and publishes each value to the UI thread. Value 2
 * shows a record count from cmmdFrmWrk and value 0 a fixed message. Once the flag leaves 0 and 2
 * the loop ends and onPostExecute dismisses the dialog. setContext must be called before execute,
 * because onPreExecute builds the dialog from that context.
 */
package com.pellatia.playerui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class HomeKeyResumeTask extends AsyncTask<Object, Object, Object> {
    private Context context;
    private PlayerUI playerUI;
    private ProgressDialog progressDialog;

    HomeKeyResumeTask(PlayerUI playerUI) {
        super();
        this.playerUI = playerUI;
    }

    private Void runUpdateLoop() {
        CTrackInfo.debugLog();
        Thread.currentThread().setName("HomeKeyResumeGUIupdateTask AsyncTask");

        // ServiceStartTask sets the flag to 1, which ends this loop; an interrupt, such as from
        // cancel(true), ends it early through the catch.
        while (playerUI.m_iCallFromNotificationFlag == 0 || playerUI.m_iCallFromNotificationFlag == 2) {
            try {
                Thread.sleep(300);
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

        // progressDialog was created in onPreExecute, so it is non-null here; any exception from
        // dismiss is swallowed.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }

        }

        CTrackInfo.debugLog();
    }

    @Override
    protected final void onPreExecute() {
        // A null context at this point makes the dialog constructor fail, so setContext has to run
        // first.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(String.format(ResourceHelper.getString(13358), playerUI.getApplicationContext().getString(R.string.app_name)));
        progressDialog.setMessage("" + ResourceHelper.getString(13478));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Object updatedSongNoObj;

        Object[] newValues = values;

        // values[0] is the Integer published by the loop, so equals(2) compares it with an
        // autoboxed 2. When cmmdFrmWrk is null, the count shown is 0.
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

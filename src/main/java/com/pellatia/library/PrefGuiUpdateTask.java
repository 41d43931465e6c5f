/*
 * Shows a non-cancelable progress dialog, then waits on the background thread in 200 ms sleeps
 * until AppUtils.debugFlag becomes true. When the wait ends it dismisses the dialog, optionally
 * shows a toast, and clears PreferencesUI.fseApplied. setContext must be called before execute:
 * onPreExecute casts the context to Activity to build the dialog, and onPostExecute needs it for
 * the toast.
 */
package com.pellatia.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.MenuKeyDismissListener;
import com.pellatia.utils.ResourceHelper;

/** Background task that polls for GUI preference update completion. */
public final class PrefGuiUpdateTask extends AsyncTask {
    private Context context;
    private boolean showResult;
    private ProgressDialog progressDialog;

    private Void pollUntilDone() {
        Thread.currentThread().setName("PrefGUIUpdateAsyncTask");

        // There is no timeout; the loop ends only when the flag turns true. An interrupt is
        // printed and the loop keeps waiting.
        while (!AppUtils.debugFlag) {
            try {
                Thread.sleep(200L);
                publishProgress(new Integer[]{0});
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void setContext(Context context, boolean show) {
        this.context = context;
        this.showResult = show;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.pollUntilDone();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // An exception thrown by dismiss is ignored, so the toast and the flag reset still run.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }

        // showResult is the second argument given to setContext.
        if (showResult) {
            Toast.makeText(context, ResourceHelper.getString(13203), Toast.LENGTH_SHORT).show();
        }

        PreferencesUI.fseApplied = false;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog((Activity) context);
        progressDialog.setTitle(ResourceHelper.getString(13206));
        progressDialog.setMessage(ResourceHelper.getString(13205) + " " + ResourceHelper.getString(13478));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new MenuKeyDismissListener());
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}

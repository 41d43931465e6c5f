/*
 * Runs on the UI thread after a database build. It dismisses the build's progress dialog, passes
 * prefs, "bBusyinBuildDB" and false to b.a, and sets PlayerUI.m_iCurrentPosition to 1.
 */
package com.pellatia.playerui;

final class DatabaseBuildDoneRunnable implements Runnable {
    private DatabaseBuildRunnable databaseBuildRunnable;

    DatabaseBuildDoneRunnable(DatabaseBuildRunnable databaseBuildRunnable) {
        this.databaseBuildRunnable = databaseBuildRunnable;
    }

    @Override
    public final void run() {
        databaseBuildRunnable.progressDialog.dismiss();
        com.android.vending.licensing.b.a(databaseBuildRunnable.playerUI.prefs, "bBusyinBuildDB", false);
        databaseBuildRunnable.playerUI.m_iCurrentPosition = 1;
    }

}

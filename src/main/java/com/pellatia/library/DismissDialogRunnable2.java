/*
 * Posted to the UI thread by DatabaseFillRunnable after the fill returns. It reads the dialog and
 * the UI through that task, dismisses the dialog, and then passes the UI's prefs, "bBusyinBuildDB"
 * and false to b.a.
 */
package com.pellatia.library;

final class DismissDialogRunnable2 implements Runnable {
    private DatabaseFillRunnable task;

    DismissDialogRunnable2(DatabaseFillRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.dialog.dismiss();
        com.android.vending.licensing.b.a(this.task.ui.prefs, "bBusyinBuildDB", false);
    }
}

/*
 * Dialog button handler that cancels its search task with cancel(true), interrupting the
 * background thread if it is running.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
   private AlbumArtSearchTask searchTask;

   CancelClickListener(AlbumArtSearchTask searchTask) {
      this.searchTask = searchTask;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.searchTask.cancel(true);
   }
}

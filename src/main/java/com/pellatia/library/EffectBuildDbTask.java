/*
 * Fills the music database through the screen's commandFramework on whichever thread runs it, then
 * posts EffectBuildDbCompletionRunnable to the UI thread. The dialog and preferences fields are
 * package-visible final fields because that runnable reads them once the fill returns.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

final class EffectBuildDbTask implements Runnable
{
	private EffectBnTUI ui;
	final ProgressDialog progressDialog;
	final SharedPreferences preferences;
	
	EffectBuildDbTask(EffectBnTUI ui, ProgressDialog progressDialog, SharedPreferences preferences)
	  {
	    this.ui = ui;
	    this.progressDialog = progressDialog;
	    this.preferences = preferences;
	  }

	  public final void run()
	  {
	    ui.commandFramework.Pellatia_Command_FillMusicDatabase();
	    this.ui.runOnUiThread(new EffectBuildDbCompletionRunnable(this));
	  }
}

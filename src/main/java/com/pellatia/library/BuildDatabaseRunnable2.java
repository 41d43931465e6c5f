/*
 * Fills the music database on whatever thread runs it, then posts BuildDatabaseDoneRunnable to the
 * UI thread. That runnable reads this object's audio and progressDialog fields, which is why they
 * are package-visible finals.
 */
package com.pellatia.library;

import android.app.ProgressDialog;

final class BuildDatabaseRunnable2 implements Runnable
{
	final Audio audio;
	final ProgressDialog progressDialog;

	BuildDatabaseRunnable2( Audio audio, ProgressDialog progressDialog)
	{
		this.audio 			  = audio;
		this.progressDialog   = progressDialog;
	}

	@Override
	public final void run()
	{
		audio.commandFramework.Pellatia_Command_FillMusicDatabase();

        audio.runOnUiThread( new BuildDatabaseDoneRunnable( this));
	}
}

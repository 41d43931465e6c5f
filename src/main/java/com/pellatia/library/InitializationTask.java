/*
 * Runs the playlist sort off the UI thread behind a progress dialog, then rebuilds the grid.
 * onPreExecute shows the dialog titled with the playlist name. doInBackground calls runUserSort,
 * whose string result "0" or "1" is passed to onPostExecute. On "1" a new TrackGridAdapter is
 * built from the re-sorted data, set on audio.gridView, scrolled to audio.savedIndex and animated
 * in. On "0" only a debug log runs.
 */
package com.pellatia.library;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pellatia.emp.R;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.CTrackInfo;

/**
 * AsyncTask helps to update the UI while process is running
 *
 */
final class InitializationTask extends AsyncTask<Object, Object, Object>
{
	private Audio audio;
    private ProgressDialog progressDialog  =  null;

    InitializationTask(Audio audio)
    {
    	this.audio = audio;
    }
    
    @Override
    protected final void onPreExecute()
    {
    	progressDialog = 
    				new ProgressDialog(audio);

    	String temp =
    		String.format( ResourceHelper.getString( 13456), audio.playListName);
    	
        progressDialog.setTitle(temp);

        progressDialog.setMessage(
        	ResourceHelper.getString( 13478));

        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        progressDialog.show();

        return;
    }

    private String runUserSort()
    {
    	Thread.currentThread().setName(
    		"AudioJavaInitializationAsyncTask");

    	// A sort result of 1 maps to "0" after a two-second pause. Any other value maps to "1",
    	// the only case that rebuilds the grid.
    	if ( audio.commandFramework.Pellatia_Command_Sort( 
    											audio.playListId) == 1)
    	{
    		try
    		{
    			Thread.sleep(2000);
    		}
    		catch (InterruptedException e)
    		{
    			// An interrupted sleep is only printed, and the method still returns "0".
    			e.printStackTrace();
    		}

    		return "0";
    	}
    	else
    	{
			CTrackInfo.debugLog();

    		return "1";
    	}
    } // runUserSort

    @Override
    protected final Object doInBackground(Object... params)
    {
        return runUserSort();
    } // doInBackground()

    @Override
    protected final void onPostExecute(Object result)
    {
        // when finished with building the UI, dismiss the gui box
        if ( progressDialog.isShowing())
        {
            // Any exception from dismiss is swallowed, so the grid refresh below still runs.
            try
            {
                progressDialog.dismiss();
            	progressDialog = null;
			}
			catch ( Exception e)
			{
			}
        }

        // compareToIgnoreCase is zero only for exactly "0".
        if( ((String)result).compareToIgnoreCase( "0") == 0 )
        {
        	CTrackInfo.debugLog();
        }
        else
        {
            // If the grid view does not exist yet, no adapter is built and nothing is animated.
            if ( audio.gridView != null)
            {
            	// fill grid view with newly sorted tracks
            	TrackGridAdapter adapter = 
            		new TrackGridAdapter( audio, audio);

            	audio.gridView.setAdapter( adapter);

                // A freshly set adapter starts at the first item, so the saved position is
                // restored explicitly.
                audio.gridView.setSelection(
                	audio. savedIndex);

        		Animation fadeInAnimation =
        			AnimationUtils.loadAnimation( 
        					audio.getApplicationContext(), 
        					R.anim.flyin);

        		View view =         		
        			audio.findViewById( R.id.audio_grid);

        		view.setAnimation( fadeInAnimation);
        		fadeInAnimation.start();

        		CTrackInfo.debugLog();
            }
        } // positive result
    } // onPostExecute()

    @Override
    protected final void onProgressUpdate(Object[] values)
    {
        Integer percentage = ((Integer[])values)[0];

        // A progress value of 0 restores the same loading message that onPreExecute set.
        if( percentage.equals( 0 ))
            progressDialog.setMessage(
            	ResourceHelper.getString( 13478));
    }
} // InitializationTask

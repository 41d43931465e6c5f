/*
 * Runs PlayerUI's startup off the UI thread. scanInBackground starts AudioService and polls until
 * it runs, then waits for PlayerUI.licenseOk. If nRet_s is 1 it runs the license check; it then
 * prepares the media library, starts the engine threads and returns a status. onPostExecute acts
 * on that status on the UI thread: 1 binds to the service and sets the decoding mode, and -1 shows
 * dialog 0. Both sides share state through PlayerUI fields such as m_CurrentState,
 * m_iCallFromNotificationFlag, cmmdFrmWrk and ncode. params[0] must be a Context.
 */
package com.pellatia.playerui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.android.vending.licensing.a_2;
import com.pellatia.library.AudioArtistUI;
import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

import java.io.File;

final class  ServiceStartTask2  extends AsyncTask 
{
	private PlayerUI				playerUI;
	
	/**
	 * Reached only through the package-visible constructor below.
	 */
	private ServiceStartTask2( PlayerUI playerUI )
	{
		this.playerUI = playerUI;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	ServiceStartTask2( PlayerUI playerUI, byte unused )
	{
		this( playerUI );
	}

	@Override
	protected final void onPreExecute()
	{  }

	@Override
	protected final void onProgressUpdate( Object[] values )
	{  }

	@Override
	protected final Object doInBackground( Object[] params )
	{
		// The Integer returned here becomes the argument of onPostExecute.
		return( scanInBackground( ( Context)params[0] ));
	}

	@Override
	protected final void onPostExecute( Object result )
	{
		// In the shown code scanInBackground returns only 1 or -1, so the unboxing always
		// succeeds.
		int		code = ((Integer)result).intValue();
    	
    	// The toast appears whenever prefKeyFSEDeSelectAll is true, whatever the result code.
    	if( playerUI.prefs.getBoolean("prefKeyFSEDeSelectAll", false) )
    	{
			Toast.makeText( playerUI, ResourceHelper.getString( 13332 ), Toast.LENGTH_LONG ).show();
    	}
		if( code == 1 )
		{
			CTrackInfo.debugLog();
			// The running check is repeated on the UI thread; if AudioService reports that it is
			// not running, the player exits instead of binding.
			if( AudioService.isRunning() == true )
			{
				CTrackInfo.debugLog();
					
				Intent	serviceIntent = new Intent( playerUI.getApplicationContext(), AudioService.class );
		
				//	Bind to the service
				serviceIntent.putExtra( "MessengerObj", playerUI.playerService );
				// serviceBound keeps bindService's return value, and the quit listeners check it
				// before they unbind.
				playerUI.serviceBound = playerUI.bindService( serviceIntent, playerUI.connection, Context.BIND_AUTO_CREATE );
				
				CTrackInfo.debugLog();
								
				CTrackInfo.debugLog();
				// prefKeyCodecOption defaults to true, which gives mode 100; false gives 101.
				int	codecMode = (playerUI.prefs.getBoolean("prefKeyCodecOption", true)) ? 100 : 101;
				playerUI.cmmdFrmWrk.Pellatia_Command_SetDecodingMode( codecMode );
				CTrackInfo.debugLog();
			}
			else
			{
				CTrackInfo.debugLog();
				playerUI.finish();  // exit player
				CTrackInfo.debugLog();
			}
		}
		else
		{
			CTrackInfo.debugLog();
			if( code == -1 ){
				// Result -1 comes from a license state other than 2 and shows dialog 0 instead of
				// exiting.
				playerUI.showDialog( 0 );				
			}
			else{
				if( playerUI.progressTask != null ){
					if( playerUI.progressTask.progressDialog != null && playerUI.progressTask.progressDialog.isShowing() == true ){
						playerUI.progressTask.progressDialog.dismiss();
					}
					playerUI.progressTask.cancel(true);					
				}
				playerUI.finish();  // exit player
			}
		}
	}

	private Integer scanInBackground( Context... params )
	{
		CTrackInfo.debugLog();
		// Names the worker thread so it can be told apart in thread dumps.
		Thread.currentThread().setName("PlayerUIServiceStartAsyncTask");
		Intent intent  = new Intent( params[0], AudioService.class );
		intent.putExtra("ValidStart", true);
		playerUI.startService(intent);
		
		// Polls every 50 ms, and only a true result from AudioService.isRunning ends the loop; an
		// interrupt is printed and polling continues.
		while( AudioService.isRunning() == false ){
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {						
				e.printStackTrace();
			}						 
		}

		// Reset before the waits so that a state left over from an earlier run cannot skip the
		// license wait below.
		playerUI.m_CurrentState	= 0;
		
		// Blocks until a dialog listener sets licenseOk on click or cancel, checking once
		// per second.
		while( PlayerUI.licenseOk == false ){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {						
				e.printStackTrace();
			}						 
		}
		
		// The license check runs only when nRet_s is 1; otherwise the state is forced
		// to 2 and startup goes on.
		if( playerUI.nRet_s == 1 ){
			playerUI.m_CurrentState = 0;

	        // Post the progress on UI thread
			publishProgress( 1 );
			
			CTrackInfo.debugLog();
			// The device id, keyBytes and the package name all go into building mChecker before it
			// is used.
			String	deviceId = Settings.Secure.getString( playerUI.getContentResolver(), Settings.Secure.ANDROID_ID );
			new StringBuilder( "TabbedUI, onCreate g0t Device Id=" ).append( deviceId );
			
			CTrackInfo.debugLog();
			playerUI.lic = new LicenseStateListener( playerUI, (byte) 0 );
			playerUI.mChecker  = new com.android.vending.licensing.h( params[0], new com.android.vending.licensing.p( params[0], new a_2( PlayerUI.keyBytes, playerUI.getPackageName(), deviceId ) ), "BASE64_PUBLIC_KEY_PLACEHOLDER" );
			
			// The nonce comes from the engine and is passed to mChecker before checkLicense
			// starts.
			int		nonce = playerUI.cmmdFrmWrk.PSec_GetNonce();
			
			playerUI.mChecker.a( nonce );
			
			CTrackInfo.debugLog();
			PlayerUI.checkLicense( playerUI );	// state machine
			
			CTrackInfo.debugLog();
			// wait until the license state has been decided
			while( playerUI.m_CurrentState == 0 ){
				try {
					CTrackInfo.debugLog();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			CTrackInfo.debugLog();
			// Only state 2 passes mChecker's b, c, d and e values to PSec_Rst; any other decided
			// state skips that call.
			if( playerUI.m_CurrentState == 2 ){
				CTrackInfo.debugLog();
				playerUI.cmmdFrmWrk.PSec_Rst( playerUI.mChecker.b(), playerUI.mChecker.c(), playerUI.mChecker.d(), playerUI.mChecker.e() );
			}
			else{
				CTrackInfo.debugLog();
			}
		}
		else{
			playerUI.m_CurrentState = 2;
		}

		// 2 marks the work as in progress; both branches below replace it with 1 or -1 before it
		// is returned.
		playerUI.m_iCallFromNotificationFlag = 2;				

		if( playerUI.m_CurrentState == 2 ){
			
			// Without mounted external storage the library steps are skipped, but the result is
			// still 1.
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true )
			{
				CTrackInfo.debugLog();
				// cmmdFrmWrk is replaced with the framework from AudioService.obtainFramework
				// before any library command uses it.
				playerUI.cmmdFrmWrk = AudioService.obtainFramework( params[0] );
			    Intent            launchIntent        = playerUI.getIntent();
			    boolean            wasPlaying            = playerUI.prefs.getBoolean( "IsPlaybackOn", false );
			    String            lastWasPlayList        = ResumeBar.readString( "PlayListName", playerUI.prefs );
			    String            launchUriScheme        = launchIntent.getScheme();		
			    	
			    // This path is taken only when playback was on, the last playlist name equals
			    // ResourceHelper string 13518, and the launch intent has no URI scheme.
			    if( wasPlaying == true && lastWasPlayList.compareTo( ResourceHelper.getString( 13518 ) ) == 0 &&
			    		launchUriScheme == null ){
			    	int		lastTrackId = ResumeBar.readInt( "lptTrackId", playerUI.prefs );
			    	String	path  = playerUI.cmmdFrmWrk.Pellatia_Command_GetTrackInfo( lastTrackId, 0, (String) null );
			    	
			    	// When the last track's file is gone, the library is reinitialised and deleted
			    	// tracks are checked.
			    	if( new File( path ).exists() == false ){
			    		AudioService.initMediaLibrary( params[0] );
				    	if( playerUI.getIntent().getScheme() == null )
				    	{
				    		playerUI.ncode = playerUI.cmmdFrmWrk.Pellatia_Command_Checkdeletedtrack(1);
				    		new StringBuilder( "ServiceStartTask, doInBG, after Checkdeletedtrack, deletedTrack=" ).append( playerUI.ncode );
				    		CTrackInfo.debugLog();
							// A nonzero ncode from Checkdeletedtrack(1) triggers the reset below;
							// zero leaves the resume entry and playback untouched.
							if( playerUI.ncode != 0 ){
					    		
					            // ONLY if scan has not completed, then resume bar should not be displayed
					        	ResumeBar.clearLastPlayed( playerUI.prefs );
					        	
					        	AudioService.serviceReady = true;
					            
					            SharedPreferences	prefs = playerUI.prefs;
					        	FolderViewUI.reset();
					        	AudioArtistUI.clearTrackGroups();
					                            
					        	if( wasPlaying == true ){
					                //  Stop playback, this is for cases when the database is cleared and the track was from the database
					                playerUI.cmmdFrmWrk.Pellatia_Command_Stop( 1 );
					                SharedPreferences.Editor editor = playerUI.prefs.edit();
					                editor.putBoolean( "IsPlaybackOn", false );
					                editor.commit();
					            }
					     	}
				    	}
			    	}
			    	else if( AudioService.isDeselectAllOnFse( params[0] ) == false  ){
						// Reached when the last track's file still exists and isDeselectAllOnFse
						// is false; unlike the other paths, it does not clear the resume entry or
						// stop playback.
						AudioService.initMediaLibrary( params[0] );
				    	if( playerUI.getIntent().getScheme() == null )
				    	{
				    		playerUI.ncode = playerUI.cmmdFrmWrk.Pellatia_Command_Checkdeletedtrack(1);
				    		new StringBuilder( "ServiceStartTask, doInBG, after Checkdeletedtrack, deletedTrack=" ).append( playerUI.ncode );
				    		CTrackInfo.debugLog();
							if( playerUI.ncode != 0 ){
					    		
					        	AudioService.serviceReady = true;
					            
					            SharedPreferences	prefs = playerUI.prefs;
					        	FolderViewUI.reset();
					        	AudioArtistUI.clearTrackGroups();
					     	}
				    	}
			    	}
			    }	
			    else{
					// Any other launch always reinitialises the library: playback off, another
					// playlist, or a URI scheme on the intent.
					AudioService.initMediaLibrary( params[0] );
					CTrackInfo.debugLog();
			    	if( playerUI.getIntent().getScheme() == null )
			    	{
			    		playerUI.ncode = playerUI.cmmdFrmWrk.Pellatia_Command_Checkdeletedtrack(1);
			    		new StringBuilder( "ServiceStartTask, doInBG, after Checkdeletedtrack, deletedTrack=" ).append( playerUI.ncode );
			    		CTrackInfo.debugLog();
						if( playerUI.ncode != 0 ){
				    		
				            // ONLY if scan has not completed, then resume bar should not be displayed
				        	ResumeBar.clearLastPlayed( playerUI.prefs );
				        	
				        	AudioService.serviceReady = true;
				            
				            SharedPreferences	prefs = playerUI.prefs;
				        	FolderViewUI.reset();
				        	AudioArtistUI.clearTrackGroups();
				                            
				        	if( wasPlaying == true ){
				                //  Stop playback, this is for cases when the database is cleared and the track was from the database
				                playerUI.cmmdFrmWrk.Pellatia_Command_Stop( 1 );
				                SharedPreferences.Editor editor = playerUI.prefs.edit();
				                editor.putBoolean( "IsPlaybackOn", false );
				                editor.commit();
				            }
				     	}
			    	}
			    }	
			}
			
			// Becomes the task result, so onPostExecute takes the bind path.
			playerUI.m_iCallFromNotificationFlag = 1;				
		}
		else{
	    	// Any license state other than 2 makes onPostExecute show dialog 0.
	    	playerUI.m_iCallFromNotificationFlag = -1;				
		}		
		
		// Engine threads are started only if not already alive, and whatever the license result.
		if( AudioService.isEngineAlive() == false )	{		//	Start playback thread(s)		
			AudioService.startEngineThreads();
		}
						
		new StringBuilder( "ServiceStartTask, doInBG, Complete, scanover=" ).append( playerUI.m_iCallFromNotificationFlag );
		CTrackInfo.debugLog();
		return( playerUI.m_iCallFromNotificationFlag );
	}
}

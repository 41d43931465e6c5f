/*
 * Turns broadcasts into playback and widget actions on the owning AudioService. The timer and
 * lock-screen actions are tested as separate ifs first; after them, one branch of an if/else chain
 * runs, matched on the intent action, or on the "Command" extra for the two widget-update
 * branches. Play/pause, next, previous and play-from first bring up the framework and engine
 * threads if the engine is not alive. They then stop with a toast when external storage is
 * unmounted or the library database is being built. Most branches copy the playlist id, name and
 * index from the intent into AudioService statics, which later framework calls read.
 */
package com.pellatia.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

// Handling Incoming request for service for Play,Pause,Next,Previous operation
final class ServiceCommandReceiver extends BroadcastReceiver
{
	private AudioService service;
	
	ServiceCommandReceiver(AudioService svc) {
		this.service = svc;
	}
	
	@Override
	public final void onReceive(Context _context, Intent _intent)
	{
		String action = _intent.getAction();
		// cmd may be null; the widget branches call equals on the constant, so a missing extra
		// simply fails to match.
		String cmd = _intent.getStringExtra("Command");
		{
			new StringBuilder("AS::BR::onReceive, Action=").append(action)
			.append(",Command=").append(cmd);
			CTrackInfo.debugLog();
		}
		// Start sleep timer action
		if (AudioService.actionTimerCommand.equals(action))
		{
			// The preference is stored as a string of minutes, so the default "10" gives
			// 10*60*1000 = 600000 ms. A non-numeric value makes parseInt throw
			// NumberFormatException.
			int iTimeInMinutes = Integer.parseInt(this.service.sp.getString("prefKeySleepTimer", "10"));
			// The field is overwritten, so a later cancel action reaches only this newest timer.
			this.service.sleepTimer = new SleepTimer(this.service, this.service, iTimeInMinutes * 60 * 1000);
			this.service.sleepTimer.start();
		}
		
		// Cancel sleep timer action
		if (AudioService.actionTimerCancel.equals(action) && (this.service.sleepTimer != null))
			this.service.sleepTimer.cancel();
		
		//Register receiver for screen events
		if (AudioService.actionLockScreenRegister.equals(action))
		{
			// Kept on the service so the unregister action can find and release the same instance.
			this.service.lockScreenReceiver = new ScreenOnReceiver(this.service);			
			IntentFilter screenOnOffFilter = new IntentFilter();
			screenOnOffFilter.addAction("android.intent.action.SCREEN_ON");
			screenOnOffFilter.addAction("android.intent.action.SCREEN_OFF");
			this.service.registerReceiver(this.service.lockScreenReceiver, screenOnOffFilter);
		}
		//Unregister receiver for screen events
		if (AudioService.actionLockScreenUnregister.equals(action) && (this.service.lockScreenReceiver != null))
		{
			// The null check above turns a repeated unregister into a no-op; the field is cleared
			// after unregistering.
			this.service.unregisterReceiver(this.service.lockScreenReceiver);
			this.service.lockScreenReceiver = null;	
		}
			
		if (AudioService.actionTogglePlayPause.equals(action))
		{
			// Records whether this call started the engine. Only then is the active playlist set
			// and the saved resume offset replayed.
			boolean bCreateFramework = false;
		  	CTrackInfo.debugLog();
			// The framework is obtained and the threads started before the storage and database
			// checks, so they are up even when the command then aborts.
			if (AudioService.isEngineAlive() == false) {
				bCreateFramework = true;
				AudioService.commandFramework = AudioService.obtainFramework(_context);
		    	AudioService.startEngineThreads();
			  	CTrackInfo.debugLog();
			}
			
			String extStorageState = Environment.getExternalStorageState();
			// Check if media is still mounted
			if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				int resid = 13495;
				Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();			
				return;
			}
			// While "bBusyinBuildDB" is true the command is refused with a toast, so playback does
			// not change during a database build.
			if (this.service.sp.getBoolean("bBusyinBuildDB", false)) {
				Toast.makeText(this.service, ResourceHelper.getString(13510), Toast.LENGTH_SHORT).show();
				return;
			}
			// Testing and clearing serviceReady under serviceReadyLock means only one toggle at a
			// time gets past this gate.
			synchronized (AudioService.serviceReadyLock) {
				// serviceReady gates commands. It is cleared here and set again when the track
				// count is zero, when the GUI is hidden, or later by the message handler.
				if (AudioService.serviceReady)
				{
					// Cleared before any work, so a toggle arriving meanwhile takes the else
					// branch below and only logs.
					AudioService.serviceReady = false;
					this.service.trackId = _intent.getIntExtra("lptTrackId", 0);
					AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
					AudioService.playListName = _intent.getStringExtra("PlayListName");
					AudioService.lastIndex = _intent.getIntExtra("IndexNo", 0);
    				
    				int iTotalTrack = 0;
    				// A count of zero or less reopens serviceReady and does nothing else: no
    				// toggle and no message 35.
    				iTotalTrack = AudioService.commandFramework.Pellatia_Command_GetTrackCount(AudioService.playListId, AudioService.playListName);
    				if (iTotalTrack <= 0) {
    					AudioService.serviceReady = true;
    	    		}
    				else {						
    					// The live playback state picks the direction: when playing, pause, save
    					// the resume time and drop the notification; otherwise resume.
    					this.service.playing = this.service.isPlaybackOnNow();
    					if (this.service.playing)
    					{
    						CTrackInfo.debugLog();
    						this.service.pausePlayback();
    						this.service.saveResumeTime();
    						this.service.cancelNotification();
    					}
    					else {									
    						// The offset is read before resumePlayback runs, so it is the position
    						// saved by the previous pause.
    						int iOffsetMSec = ResumeBar.readInt("lptResumeTime", this.service.sp);
    						if (bCreateFramework)
    						{
    							new StringBuilder("AS::play(), Pl_Id=").append(AudioService.playListId)
    	    					.append("PL_NAME=").append(AudioService.playListName);
    	    					CTrackInfo.debugLog();
    						
    					    	AudioService.commandFramework.Pellatia_Command_SetActivePlayList(AudioService.playListId, AudioService.playListName, AudioService.lastIndex);
    						}
    						CTrackInfo.debugLog();
    						this.service.resumePlayback();
    						
    						// prefKeyResume defaults to true, so a fresh engine resumes from
    						// iOffsetMSec unless the user turned resume off.
    						boolean retrieveReelsResumeInfo = this.service.sp.getBoolean("prefKeyResume", true);
    				    	if ((bCreateFramework == true) && retrieveReelsResumeInfo )
    				    	{
    				    		AudioService.commandFramework.Pellatia_Command_PlayFrom(iOffsetMSec);
    				    		new StringBuilder("Resume on in Service PlayFromTime=").append(iOffsetMSec);
    				    		CTrackInfo.debugLog();
					    	}
    					}
    					// Sending message to main thread for further process
    					Bundle b = new Bundle();													
    				 	Message m = new Message();								 	
    					b.putInt("msg", 35);
    				    // Re-read after the toggle, so newState reports the result: 1 when now
    				    // playing, 0 otherwise.
    				    this.service.playing = this.service.isPlaybackOnNow();
    				    int newState = 0;
    				    if (this.service.playing) {
    				    	newState = 1;
        				}
    				    b.putInt("newState", newState);
    				    m.setData(b);
    				    this.service.sendHandlerMessage(m);
       					// With the GUI visible, serviceReady stays false here and the gate stays
       					// closed until it is reopened elsewhere.
       					if (this.service.guiVisible == 0)
    						AudioService.serviceReady = true;
    				}
			    }
			else {
			  	// serviceReady was false, so this toggle is dropped without any effect.
			  	CTrackInfo.debugLog();
			}
		}
		}
		else if(AudioService.actionNext.equals(action))
		{
			boolean bCreateFramework = false;
	    	CTrackInfo.debugLog();
	    	if (AudioService.isEngineAlive() == false) {
	    		bCreateFramework = true;
				AudioService.commandFramework = AudioService.obtainFramework(_context);
		    	AudioService.startEngineThreads();
		    	CTrackInfo.debugLog();
		 	}
	    	
	    	// The playlist fields are copied before the storage and database checks, so they
	    	// change even when the command then aborts.
	    	AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
			AudioService.playListName = _intent.getStringExtra("PlayListName");
			AudioService.lastIndex = _intent.getIntExtra("IndexNo", 0);
			
			String extStorageState = Environment.getExternalStorageState();
			// Check if media is still mounted
			if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				int resid = 13495;
				Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();			
				return;
			}
			if (this.service.sp.getBoolean("bBusyinBuildDB", false)) {
				Toast.makeText(this.service, ResourceHelper.getString(13510), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Here the notification is removed only when playback is off; the previous and
			// play-from branches remove it only when playback is on.
			this.service.playing = this.service.isPlaybackOnNow();
			if (this.service.playing == false) {
				this.service.cancelNotification();
			}
		
			if (bCreateFramework)
			{
				new StringBuilder("AS::play(), Pl_Id=").append(AudioService.playListId)
				.append("PL_NAME=").append(AudioService.playListName);
				CTrackInfo.debugLog();
	    		// The active playlist is pushed to a fresh engine before nextTrack, so the step is
	    		// taken within the intent's playlist.
	    		AudioService.commandFramework.Pellatia_Command_SetActivePlayList(AudioService.playListId, AudioService.playListName, AudioService.lastIndex);
			}
			this.service.nextTrack();
		}
		else if(AudioService.actionPrev.equals(action))
		{		
			CTrackInfo.debugLog();
	    	if (AudioService.isEngineAlive() == false) {
				AudioService.commandFramework = AudioService.obtainFramework(_context);
		    	AudioService.startEngineThreads();
		    	CTrackInfo.debugLog();
		 	}
	    	
	    	AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
			AudioService.playListName = _intent.getStringExtra("PlayListName");
			AudioService.lastIndex = _intent.getIntExtra("IndexNo", 0);
			
			String extStorageState = Environment.getExternalStorageState();
			// Check if media is still mounted
			if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				int resid = 13495;
				Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();			
				return;
			}
			if (this.service.sp.getBoolean("bBusyinBuildDB", false)) {
				
				Toast.makeText(this.service, ResourceHelper.getString(13510), Toast.LENGTH_SHORT).show();
				return;
			}
			
			this.service.playing = this.service.isPlaybackOnNow();
			// When playback is on, the notification is removed before previousTrack.
			if (this.service.playing)
				this.service.cancelNotification();
			// Start Playing for given track
			this.service.previousTrack();
			
			
		}
		else if(AudioService.actionTogglePlayFrom.equals(action))
		{
			CTrackInfo.debugLog();
	    	if (AudioService.isEngineAlive() == false) {
				AudioService.commandFramework = AudioService.obtainFramework(_context);
		    	AudioService.startEngineThreads();
		    	CTrackInfo.debugLog();
		 	}
	    	
	    	AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
			AudioService.playListName = _intent.getStringExtra("PlayListName");
			AudioService.lastIndex = _intent.getIntExtra("IndexNo", 0);
			this.service.elapsedTime = _intent.getIntExtra("", 0);
			
			String extStorageState = Environment.getExternalStorageState();
			// Check if media is still mounted
			if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				int resid = 13495;
				Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();			
				return;
			}
			if (this.service.sp.getBoolean("bBusyinBuildDB", false)) {
				Toast.makeText(this.service, ResourceHelper.getString(13510), Toast.LENGTH_SHORT).show();
				return;
			}
			
			this.service.playing = this.service.isPlaybackOnNow();
			if (this.service.playing)
				this.service.cancelNotification();
			// Start playback form current seek bar position
			this.service.playFromPosition();
		}		
		else if(AudioService.actionToggleRepeat.equals(action))
		{
			// The repeat-toggle action runs scanMediaLibrary, not a repeat-mode change.
			this.service.scanMediaLibrary();
		}
		else if(AudioService.actionToggleShuffle.equals(action))
		{
			// The shuffle-toggle action runs loadPlaylist.
			this.service.loadPlaylist();
		}
		else if(AudioService.actionUpdate.equals(action))
		{
			AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
			AudioService.playListName = _intent.getStringExtra("PlayListName");
			AudioService.lastIndex = _intent.getIntExtra("IndexNo", 0);
			this.service.trackId = _intent.getIntExtra("lptTrackId", 0);
			// The track and playlist copied above are persisted before the widgets redraw.
			this.service.persistTrackState();
			this.service.playing = this.service.isPlaybackOnNow();
			// The pending op is chosen from the live state: 1 while playing, 2 otherwise. It is
			// set before the widgets are updated.
			if (this.service.playing)
				AudioService.setPendingOp(1);
			else
				AudioService.setPendingOp(2);
			// Updating Regular widgets instances
			this.service.widgetSmall.updateWidgets(this.service, AudioService.appWidgetIds);
			// Updating large widgets instances
			this.service.widgetLarge.updateWidgets(this.service, AudioService.appWidgetIds);
		}
		else if(AudioService.actionSetTrackInfo.equals(action))
		{
			// Update current track and playlist
			this.service.trackId = _intent.getIntExtra("lptTrackId", 0);
			// Only the track id and the playlist id and name change here; lastIndex keeps its
			// previous value.
			AudioService.playListId = _intent.getIntExtra("PlayListId", 0);
			AudioService.playListName = _intent.getStringExtra("PlayListName");
		}
		else if (PellatiaAudioWidgetProvider.actionUpdateWidget.equals(cmd))
		{
			CTrackInfo.debugLog();
			// The ids come from the intent, so only the listed small-widget instances are redrawn,
			// not AudioService.appWidgetIds.
			int[] _mAppWidgetIds = _intent.getIntArrayExtra("appWidgetIds");
			// Updating Regular widgets instances
			this.service.widgetSmall.updateWidgets(this.service, _mAppWidgetIds);
		}
		else if (PellatiaAudioWidgetProviderLarge.updateLargeWidgetAction.equals(cmd))
		{
			CTrackInfo.debugLog();
			// As above, but for the large widgets named in the intent.
			int[] _mAppWidgetIds = _intent.getIntArrayExtra("appWidgetIds");
			// Updating large widgets instances
			this.service.widgetLarge.updateWidgets(this.service, _mAppWidgetIds);
		}
	}
}

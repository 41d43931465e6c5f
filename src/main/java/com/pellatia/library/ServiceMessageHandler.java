package com.pellatia.library;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellatia.menu.FolderSwitchListener;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

// Local helper to process messages
final class ServiceMessageHandler extends Handler
{
	private AudioService service;
	
	ServiceMessageHandler(AudioService svc) {
		this.service = svc;
	}
	
	/**
	 * Dispatches on the "msg" int in the bundle: 1 elapsed time, 2 end of track, 3 new track
	 * display, 0 error. Any other value gets no action.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// getInt returns 0 when the key is absent, so a message without "msg" is handled as an
		// error.
		int iValue = msg.getData().getInt("msg");
		if (iValue == 1)
		{
			// Elapsed time update
			this.service.elapsedTime = msg.getData().getInt("elapseTime");
			// The time is persisted before the UI is told, so the stored resume point matches the
			// time about to be shown.
			this.service.saveResumeTime();
			if ((AudioService.remoteCallback != null) && AudioService.useRemoteUi) {
				String _strValue = "" + this.service.elapsedTime;
				String key = _strValue;
				// Code 43 carries the elapsed time as a decimal string; for example, 125 is sent
				// as "125".
				AudioService.remoteCallback.onStringSelected(key, 43);
			}		
			ResumeBar.setSeekProgress(this.service.elapsedTime);
		}
		else if (iValue == 2)
		{
			// Move to next track, only when no client is bound
			if (this.service.clients.size() == 0)
			{
				// The cross-fade flag is committed before any track change command. The new-track
				// branch clears it again when no client is bound.
				SharedPreferences.Editor p = this.service.sp.edit();
				p.putBoolean("DoingCrossFade", true);
				p.commit();
				
				if (CCommandFramework.libraryLoaded)
				{
					boolean bBetaVersion = msg.getData().getBoolean("beta");
					
					if (bBetaVersion){
						int iResourceID = 0x3442;
						String strText = ResourceHelper.getString(iResourceID);
						Toast.makeText(this.service, strText, Toast.LENGTH_LONG).show();
					}
				}
				
				// Repeat mode 2 restarts the current track with stop then play. Any other mode
				// advances by sort order.
				int iRepeatMode = this.service.sp.getInt("RepeatMode", 0);
				if (iRepeatMode == 2) 
				{
					// Stop
					AudioService.commandFramework.Pellatia_Command_Stop(0);
					// Play
					AudioService.commandFramework.Pellatia_Command_Play(this.service.trackId);
				}
				else {
					CTrackInfo.debugLog();
					int iSortOrder = this.service.sp.getInt("prefKeySortOrder", 0);
					// Playlist 14 ignores the sort preference and always moves forward.
					if (AudioService.playListId == 14) {
						iSortOrder = 0; // Always ascending order
					}
					// Sort order 0 steps +1. Every other value steps -1.
					if (iSortOrder == 0) {
						// Next				
						AudioService.commandFramework.Pellatia_Command_ChangeTrack(1, 0);
					}
					else {						
						// Prev	
						AudioService.commandFramework.Pellatia_Command_ChangeTrack(-1, 0);
					}
				}
			}
		}
		else if (iValue == 3)
		{
			// Update display for the new track
			boolean bPlaybackEnded = false;
			int lptTrackId = msg.getData().getInt("lptTrackId");
			{
				new StringBuilder("Updateing Service Display,TkId=").append(lptTrackId);
				CTrackInfo.debugLog();
			}			
			// A negative id means the list has run out. The branches below either end playback or
			// jump to the next folder or group.
			if (lptTrackId < 0)
			{
				boolean bMoveOnNextPlaylist = CTrackInfo.shouldAdvancePlaylist(this.service.sp, AudioService.playListId);
				if (bMoveOnNextPlaylist == false)
				{
					new StringBuilder("In Servce UpdateDisplay handler, Negative TrackId=")
					.append(lptTrackId);
					CTrackInfo.debugLog();
					// Playback completed, make sure playback ON flag set to false on pref.
					AudioService.clearPlaybackOn(this.service.sp);
					com.android.vending.licensing.b.a(this.service.sp, -1);
					
	    			CTrackInfo.debugLog();
	    			// Clearing the sign bit gives a non-negative id; for example, -5 & 0x7fffffff
	    			// = 2147483643.
	    			lptTrackId = (lptTrackId & 0x7fffffff);
					// Reset elapsed time
					this.service.elapsedTime = 0;
					bPlaybackEnded = true;
				}
				else {
					// Move to next Folder
					new StringBuilder("In Servce UpdateDisplay handler, Move to next playlist group is ON, mClients.size()=").append(this.service.clients.size()).append(", m_iGUIVisible=").append(this.service.guiVisible);
					CTrackInfo.debugLog();
					// Only when no client is active and the GUI is not visible
					if (this.service.clients.size() != 0 || this.service.guiVisible != 0) {
						// Returning here skips saving the track id and the notification update, so
						// the service keeps its previous trackId.
						return;
					}
					CTrackInfo.debugLog();
					String strNextFolder = "";
					if (AudioService.playListId == 21)
					{
						CTrackInfo.debugLog();
						int iDir = 1;
						// A forward move, or none (the list simply ran out), goes to the next folder
						// (0), as the player does; a backward one to the previous folder (1).
						if (this.service.shuffleOffset >= 0)
							iDir = 0;
						strNextFolder = FolderSwitchListener.getFolderName(iDir, this.service.sp);
						if (strNextFolder.length() != 0) {
							int iPlaylistIndex = 0;
							int iSortOrder = this.service.sp.getInt("prefKeySortOrder", 0);
							// Sort order 1 starts the new folder at its last entry. Otherwise it
							// starts at index 0.
							if (iSortOrder == 1)
								iPlaylistIndex = FolderViewUI.getFolderTrackCount() - 1;
							lptTrackId = FolderViewUI.getFolderTrackId(iPlaylistIndex);
							new StringBuilder("In Servce UpdateDisplay handler, skip to next folder Pass, NextTrackId=")
							.append(lptTrackId);
							CTrackInfo.debugLog();
							//Time to stop previous playback
							AudioService.commandFramework.Pellatia_Command_Stop(1);												
							bPlaybackEnded = false;
							AudioService.playListName = strNextFolder;
							AudioService.lastIndex = iPlaylistIndex;
							AudioService.commandFramework.Pellatia_Command_SetActivePlayList(AudioService.playListId, AudioService.playListName, AudioService.lastIndex);
							this.service.trackId = lptTrackId;
							this.service.resumePlayback();
						}
						else {
							//No More Folder
							CTrackInfo.debugLog();
							// Playback completed, make sure playback ON flag set to false on pref.
							AudioService.clearPlaybackOn(this.service.sp);
							com.android.vending.licensing.b.a(this.service.sp, -1);
			    			CTrackInfo.debugLog();
			    			lptTrackId = (lptTrackId & 0x7fffffff);
							// Reset elapsed time
							this.service.elapsedTime = 0;
							bPlaybackEnded = true;
						}
					}
					else if ((AudioService.playListId == 17) ||
							(AudioService.playListId == 16) ||
							(AudioService.playListId == 19)) {
						CTrackInfo.debugLog();
						// Playlists 16, 17 and 19 follow the same sequence as the folder case, but
						// use the group lookup.
						strNextFolder = AudioArtistUI.playAdjacentTrack(AudioService.playListId, this.service.sp, this.service.shuffleOffset);
						if (strNextFolder.length() != 0) {
							int iPlaylistIndex = 0;
							int iSortOrder = this.service.sp.getInt("prefKeySortOrder", 0);
							if (iSortOrder == 1)
								iPlaylistIndex = AudioArtistUI.getCurrentTrackCount() - 1;
							lptTrackId = AudioArtistUI.getTrackId(iPlaylistIndex);
							new StringBuilder("In Servce UpdateDisplay handler, skip to next folder Pass, NextTrackId=")
							.append(lptTrackId);
							CTrackInfo.debugLog();
							//Time to stop previous playback
							AudioService.commandFramework.Pellatia_Command_Stop(1);
							bPlaybackEnded = false;
							AudioService.playListName = strNextFolder;
							AudioService.lastIndex = iPlaylistIndex;
							AudioService.commandFramework.Pellatia_Command_SetActivePlayList(AudioService.playListId, AudioService.playListName, AudioService.lastIndex);
							this.service.trackId = lptTrackId;
							this.service.resumePlayback();
						}
						else {
							//No More Folder
							CTrackInfo.debugLog();
							// Playback completed, make sure playback ON flag set to false on pref.
							AudioService.clearPlaybackOn(this.service.sp);
							com.android.vending.licensing.b.a(this.service.sp, -1);
			    			CTrackInfo.debugLog();
			    			lptTrackId = (lptTrackId & 0x7fffffff);
							// Reset elapsed time
							this.service.elapsedTime = 0;
							bPlaybackEnded = true;
						}
					}
				}
			}		
			// Every path that reaches here stores the final id and resets the time, including the
			// masked id when playback ended.
			this.service.trackId = lptTrackId;
			this.service.elapsedTime = 0;
			this.service.saveTrackId();
			// serviceReady is reopened and the cross-fade flag cleared only when no client is
			// bound. With clients, the only action is showing the notification while the GUI is
			// hidden.
			if (this.service.clients.size() == 0) 
			{
				SharedPreferences.Editor p = this.service.sp.edit();
				p.putBoolean("DoingCrossFade", false);
				p.commit();
				if (bPlaybackEnded)
				{					
					// A bound UI gets code 42 with the track key. Otherwise state is persisted and
					// widgets and the status listener are refreshed directly.
					if ((AudioService.remoteCallback != null) && AudioService.useRemoteUi)
					{
						String key = this.service.buildTrackKey();
						AudioService.remoteCallback.onStringSelected(key, 42);
					}
					else {
						this.service.persistTrackState();
						// Updating Regular widgets instances
						if(this.service.widgetSmall != null)
							this.service.widgetSmall.updateWidgets(this.service, AudioService.appWidgetIds);
						// Updating large widgets instances
						if(this.service.widgetLarge != null)
							this.service.widgetLarge.updateWidgets(this.service, AudioService.appWidgetIds);
						
						if(AudioService.uiCallback != null)
						{
							String _strValue = "";							
							AudioService.uiCallback.onStringSelected(_strValue, 42);
						}
					}
					AudioService.serviceReady = true;
					this.service.cancelNotification();
					CTrackInfo.debugLog();
				}
				else {
					// Playback continues
					AudioService.serviceReady = true;
					this.service.showNotification();
				}
			}
			else {
				// Show notification in case if UI not visible
				if (this.service.guiVisible == 0)									
					this.service.showNotification();									
			}
		}
		else if (iValue == 0)
		{
			// Error
			new StringBuilder("Service::Handler::GotError,ClientCount=").append(this.service.clients.size());
			CTrackInfo.debugLog();
			
			// The service reacts on its own only without clients. Unmounted storage ends playback;
			// otherwise it skips past the failed track in sort-order direction.
			if (this.service.clients.size() == 0) 
			{
				int iErrorCode = msg.getData().getInt("ErrorCode");
				String extStorageState = Environment.getExternalStorageState();
				// Check if media is still mounted
				if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
					int resid = 13495;
					Toast.makeText(this.service,	ResourceHelper.getString(resid), Toast.LENGTH_SHORT).show();
					this.service.cancelNotification();
					this.service.savePlaybackOn(false);
					if ((AudioService.remoteCallback != null) && AudioService.useRemoteUi)
					{
						String key = this.service.buildTrackKey();
						AudioService.remoteCallback.onStringSelected(key, 42);
					}
					else {
						// Updating Regular widgets instances
						if(this.service.widgetSmall != null)
							this.service.widgetSmall.updateWidgets(this.service, AudioService.appWidgetIds);
						// Updating large widgets instances
						if(this.service.widgetLarge != null)
							this.service.widgetLarge.updateWidgets(this.service, AudioService.appWidgetIds);
						if (AudioService.uiCallback != null)
							AudioService.uiCallback.onStringSelected("", 42);
					}
					// Returning here also skips the serviceReady reset at the end.
					return;
				}
			
				int iSortOrder = this.service.sp.getInt("prefKeySortOrder", 0);
				if (AudioService.playListId == 14) {
					iSortOrder = 0; // Always ascending order
				}
				if (iSortOrder == 0)
					this.service.nextTrack();
				else 
					this.service.previousTrack();
		    }
			else {
				if ((AudioService.remoteCallback != null) && AudioService.useRemoteUi) {
					// Send error to the bound client directly
					String key = this.service.buildTrackKeyWithSuffix();
					AudioService.remoteCallback.onStringSelected(key, 42);
				}				
				else {
					new StringBuilder("Service::Handler::Unknown Message=").append(iValue).append("ClientCount=").append(this.service.clients.size());
					CTrackInfo.debugLog();
					super.handleMessage(msg);
				}
	    	}			
			
			// After an error, the command gate is reopened only while a UI is attached.
			if (AudioService.useRemoteUi == true)					
				AudioService.serviceReady = true;
		}
	}
}

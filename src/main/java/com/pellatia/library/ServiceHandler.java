/*
 * Processes commands sent to the audio service, keyed by msg.what. It keeps the service's list of
 * client reply targets and updates the current track and playlist state. It forwards play/pause,
 * next, previous, seek, stop and track-change requests to AudioService.
 */
package com.pellatia.library;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResumeBar;

final class ServiceHandler extends Handler 
{
	private AudioService service;
	
	ServiceHandler(AudioService lptPellatiaService)
	{
		service = lptPellatiaService;
	}
	
	@Override public final void handleMessage(Message msg)
	{
		switch(msg.what)									 
		{
			case 1:
				
				CTrackInfo.debugLog();	
				
				// Only one client may register: the first is added, sent message 4, and playback
				// is stopped; any later requester gets message 5 back and is not added.
				if (service.clients.size()==0)
				{
					service.clients.add(msg.replyTo);
					Message mo = Message.obtain(null, 4);
					service.sendToClients(mo);

					AudioService.stopPlayback(service);
				}else
				{
					/* A client is already registered with the service */
				Message mo = Message.obtain(null, 5);
	        	try {

					msg.replyTo.send(mo);
            	} catch (RemoteException e1) {
					// If that reply fails, the requester is simply not informed.
					CTrackInfo.debugLog();
					}            	
				}
		    	break;

			case 2:
				service.clients.remove(msg.replyTo);
				new StringBuilder("In ServiceHandler, Client unregistered- ClientSize=").append(service.clients.size());
				CTrackInfo.debugLog();
		    	break;
				
			case 3:
				new StringBuilder("In ServiceHandler, Notification Got, TrackID=").append(service.trackId);
				CTrackInfo.debugLog();
				
				service.trackId = msg.getData().getInt("lptTrackId");
		    	AudioService.playListId= msg.getData().getInt("PlayListId");
		    	AudioService.playListName= msg.getData().getString("PlayListName");

		    	CTrackInfo.debugLog();
					service.showNotification();

		    	break;

			case 6:
				AudioService.startMediaPlayer(service);
				break;

			case 10:
				// When trackId is -5, the stored lptTrackId is loaded first so the toggle acts on
				// the last played track.
				if (service.trackId == -5)
					service.trackId = ResumeBar.readInt("lptTrackId", service.sp);
				service.togglePlayPause();
				break;
		    	
			case 11:
				service.nextTrack();
		    	break;
		    	
			case 12:
				service.previousTrack();
				break;

			case 13:
				AudioService.seekMediaPlayer(service, msg.arg1);
				break;

			case 14:
				AudioService.stopPlayback(service);
				service.stopSelf();
				break;

			// arg1 carries the new track id and arg2 its type; type 1 saves the last playlist
			// first, then the update timer stops and the ready and stop flags are reset before
			// changeTrack.
			case 15:
				int newTrackId = msg.arg1;
				int trackType = msg.arg2;
				if (trackType == 1)
				{
					service.saveLastPlayed();  //Save Last Playlist to go to playlist on exit
				}
				AudioService.stopUpdateTimer();
				AudioService.serviceReady = true;
				AudioService.stopRequested = false;
				service.changeTrack(newTrackId, trackType);
				break;

			case 16:
				break;   

			case 17:
				service.guiVisible = msg.arg1;
				break;

			case 18:
				service.trackId = msg.getData().getInt("lptTrackId");
		    	AudioService.playListId= msg.getData().getInt("PlayListId");
		    	AudioService.playListName= msg.getData().getString("PlayListName");
		    	AudioService.lastIndex= msg.getData().getInt("IndexNo");
				SharedPreferences.Editor prefsEditor = service.sp.edit();
				prefsEditor.putInt("PlayListId",msg.getData().getInt("PlayListId"));
				prefsEditor.putString("PlayListName",msg.getData().getString("PlayListName"));
				prefsEditor.putInt("IndexNo",AudioService.lastIndex);
		        // commit writes synchronously on this handler's thread, so the values are stored
		        // before the next message is handled.
		        prefsEditor.commit();
				break;

			case 19:
				int seekto = msg.getData().getInt("lptResumeTime");
				service.elapsedTime= seekto;
				// The resume time is kept in elapsedTime before the framework seeks to it; the
				// framework must already exist here.
				AudioService.commandFramework.Pellatia_Command_PlayFrom(service.elapsedTime); 
				break;

			default:
				super.handleMessage(msg);
		}
	}
	
	
}

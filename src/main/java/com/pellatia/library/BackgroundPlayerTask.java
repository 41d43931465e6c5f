/*
 * Runs the service's polling loop at audio thread priority, repeatedly asking the native command
 * framework for its next status update. Each status code becomes a Bundle whose "msg" entry
 * repeats the code. That Bundle goes both to the service's own handler and to connected clients
 * through sendToClients. The loop creates the framework when it is first needed. It ends when the
 * thread is interrupted, when the framework cannot be obtained (the service then stops itself), or
 * when a poll returns non-zero.
 */
package com.pellatia.library;

import android.os.Bundle;
import android.os.Message;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class BackgroundPlayerTask implements Runnable 
{    	
	private AudioService service;
	BackgroundPlayerTask(AudioService lptPellatiaService)
	{
		service = lptPellatiaService;
	}
	@Override
    public final void run() 
	{
		CTrackInfo.debugLog();
		CTrackInfo.debugLog();
		
			int tid;
			Bundle b;
			Message msg;
			Message sMsg;
			int ret;

			tid=android.os.Process.myTid();

			// The one-argument setThreadPriority applies to the calling thread, so the priority is
			// raised on the polling thread itself.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
			int Prio=android.os.Process.getThreadPriority(tid);
			
		    new StringBuilder("new Priority StartbackgroundPlayer=   ").append(Prio);
		    CTrackInfo.debugLog();
			// These one-element arrays are output parameters: each poll writes the status code
			// into Status[0] and its value (elapsed time, a track id or an error code) into
			// Data[0].
			int[] Status=new int[1];
			int[] Data=new int[1];
			CTrackInfo.debugLog();
			while(!Thread.interrupted())
			{
				new StringBuilder("In StartbackgroundPlayer, in loop, m+cf=").append(AudioService.commandFramework);
				CTrackInfo.debugLog();

				 // The framework is held in a static field, so it is created here only when
				 // missing and is then reused by later passes.
				 if (AudioService.commandFramework==null)
				 {
					AudioService.commandFramework= AudioService.obtainFramework(service);
					if (AudioService.commandFramework == null)
					{
						// the framework could not be started, give up
						CTrackInfo.debugLog();
						CTrackInfo.debugLog();
						service.stopSelf();
						break;
					}
				 }

				// A non-zero return ends the loop without stopping the service, unlike a failure
				// to obtain the framework.
				ret=AudioService.commandFramework.Pellatia_Command_PollUpdates(Status, Data);
				if (ret!=0)
				{
					CTrackInfo.debugLog();
					break;
				}
			
				// Two Message objects carry the same Bundle, because a Message already queued on a
				// Handler cannot be sent again; their what field stays 0, so receivers read the
				// kind from the "msg" entry.
				b = new Bundle();
				msg = new Message();
				sMsg= new Message();
				if (Status[0]==1)
				{
					// Media-button registration is renewed on every elapsed-time update.
					service.registerMediaButton();
					b.putInt("msg", 1);
					b.putInt("elapseTime", Data[0]);
					msg.setData(b);
					
					service.serviceHandler.sendMessage(msg);
					
					sMsg.setData(b);
					
					service.sendToClients(sMsg); 
					
					new StringBuilder("In Service  Polling, Got Elapsed time=").append(Data[0]);
					CTrackInfo.debugLog();

						// Past 20000 ms of elapsed time with the library loaded, an extra message
						// of kind 2 with beta false goes out on every such poll; Data[0] of 20500
						// triggers it and 19999 does not.
						if(Data[0] > 20000 && CCommandFramework.libraryLoaded==true){
						Message som = new Message();
						Message msgl = new Message();		            		            		        
		        		Bundle bundle = new Bundle();
		        		bundle.clear();
		        		bundle.putInt("msg", 2);						
						bundle.putBoolean("beta", false);
		        		som.setData(bundle);
		        		service.serviceHandler.sendMessage(som);
		        		
		        		msgl.setData(bundle);
		        		service.sendToClients(msgl);					
		             }

				
				}
				else if(Status[0]==4)
				{
					CTrackInfo.debugLog();

					// Field 7 of the current track's info is fetched and forwarded under "aapath".
					String AAPath = AudioService.commandFramework.Pellatia_Command_GetTrackInfo(service.trackId, 7, "");
					new StringBuilder("In Update AA handler, after gettrackinfo status=").append(ret);
					CTrackInfo.debugLog();
 
					
					b.putInt("msg", 4);
					b.putString("aapath", AAPath);
					msg.setData(b);
					service.serviceHandler.sendMessage(msg);
					
					sMsg.setData(b);					
					service.sendToClients(sMsg);
				}
				
				else if(Status[0]==3)
				{
					b.putInt("msg", 3);
					b.putInt("lptTrackId",Data[0]);
					msg.setData(b);
					service.serviceHandler.sendMessage(msg);
					
					sMsg.setData(b);
					service.sendToClients(sMsg);
					CTrackInfo.debugLog();
				}

				
				else if(Status[0]==7)
				{
					b.putInt("msg", 7);
					msg.setData(b);
					service.serviceHandler.sendMessage(msg);
					
					sMsg.setData(b);
					service.sendToClients(sMsg);
					CTrackInfo.debugLog();
				}

				else if(Status[0]==5)
				{					
					CTrackInfo.debugLog();
					ResourceHelper.getString(13279);
					CTrackInfo.debugLog();
					new StringBuilder("Code").append(Data[0]);
					CTrackInfo.debugLog();
					b.putInt("msg", 5);
					b.putInt("msgStatus",Data[0]);
					msg.setData(b);
					service.serviceHandler.sendMessage(msg);
					
					sMsg.setData(b);
					service.sendToClients(sMsg);
					
				}
				else if(Status[0]==0)
				{		
					CTrackInfo.debugLog();
					 // Only error code -14 marks the service ready; every code is still forwarded
					 // as "ErrorCode".
					 if (Data[0]== -14)
						 AudioService.serviceReady = true;

					 b.putInt("msg", 0);
					 b.putInt("ErrorCode",Data[0]);					 
					 msg.setData(b);
					 sMsg.setData(b);
					 service.serviceHandler.sendMessage(msg);
					 // With a remote UI this status reaches only the service handler, not the
					 // clients.
					 if (!AudioService.useRemoteUi)
						 service.sendToClients(sMsg);
				}
				else if(Status[0] == 6)
				{
					b.putInt("msg", 6);
					b.putInt("nextTrackId",Data[0]);
					msg.setData(b);
					sMsg.setData(b);
					service.serviceHandler.sendMessage(msg);
					service.sendToClients(sMsg);
				}
				
				else if(Status[0] == 2)
				{
					CTrackInfo.debugLog();
					b.putInt("msg", 2);
					b.putInt("nextTrackId",Data[0]);
					msg.setData(b);
					service.serviceHandler.sendMessage(msg);
					sMsg.setData(b);
					service.sendToClients(sMsg);
				}
				
			}
			CTrackInfo.debugLog();
	}
		
}

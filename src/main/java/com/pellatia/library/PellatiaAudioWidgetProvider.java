/*
 * Drives a home-screen media player widget. It builds a RemoteViews from the last-played track
 * saved in default SharedPreferences (read through ResumeBar), album art fetched with the command
 * framework that AudioService supplies, and the play state reported by AudioService.
 * updateWidgetControls fills the views and wires two click targets: the art opens the player
 * activity, and the play button either broadcasts back to this provider with the toggle action or,
 * when nothing has been played, opens the player as well. onReceive sends the update action to a
 * redraw, and sends the toggle action either to starting AudioService or to a redraw plus a
 * play/pause broadcast. onUpdate redraws each widget id and then asks the service to refresh,
 * while AudioService can push redraws through updateIfStatusMatches and updateWidgets.
 */
package com.pellatia.library;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

/////////////////////////////////////////////////////////////////////////////////
//
// CLASS     : PellatiaAudioWidgetProvider
// FUNCTION  : This class extends from AppWidgetProvider and provide very basic 
//             functionality of widget UI
//             It provide Media player supporter functionality using class 
//             AudioService
//
/////////////////////////////////////////////////////////////////////////////////
public class PellatiaAudioWidgetProvider extends AppWidgetProvider
{
    /**
     * Action set on the play button's broadcast intent and matched in onReceive; being private, it
     * is only attached to intents built in this class.
     */
    private static String actionToggleWidget = "ToggleActionWidget";
    /**
     * Public action that makes onReceive rebuild and push the whole layout; onUpdate also sends it
     * as the "Command" extra of the service command broadcast.
     */
    public static String actionUpdateWidget = "ActionUpdateWidget";
        
    /**
     * Shared by the methods below but reassigned from the default SharedPreferences at the start
     * of updateWidgetControls and of the toggle branch, so neither relies on a value left by an
     * earlier call.
     */
    private SharedPreferences preferences;
   
    /**
     * Created lazily by getInstance and kept for the life of the process; the broadcasts handled
     * in onReceive run on whatever provider object the system delivers them to, not necessarily
     * this one.
     */
    private static PellatiaAudioWidgetProvider instance = null; 
    
    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : getInstance
    //            Returns singleton instance PellatiaAudioWidgetProvider
    /////////////////////////////////////////////////////////////////////////////    
    static synchronized PellatiaAudioWidgetProvider getInstance() 
    {
        CTrackInfo.debugLog();
        
        // The method is synchronized, so two threads calling it at the same time still end up
        // sharing a single object.
        if (instance == null)
        {
            instance = new PellatiaAudioWidgetProvider();
        }
        
        return instance;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : updateWidgetControls
    //            Used to update widget views
    /////////////////////////////////////////////////////////////////////////////    
    private void updateWidgetControls(Context context,RemoteViews widgetView) 
    {        
        // Stays empty unless one of the branches below assigns it; in the last-played branch it
        // takes whatever ResumeBar stored under "lptTitle".
        String title = "";
        
        // Becomes true only when album art loads, and decides further down whether the default
        // artwork bitmap replaces it.
        boolean updateAa = false;
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        // The framework from AudioService answers both the track info query and the track count
        // query below.
        CCommandFramework cmdFramework = AudioService.obtainFramework(context);
        
        // These zero defaults and "All Tracks" are what the launch intent carries when no
        // last-played track is stored.
        int plyListId   = 0;
        int trackId     = 0;
        int indexNo     = 0;
        
        String plyListName = "All Tracks";
        
        CTrackInfo.debugLog();
        
        // This single check decides both what the widget shows and whether the play button toggles
        // playback or opens the player.
        boolean hasLastPlayed = ResumeBar.hasLastPlayed(preferences);
        
        if (hasLastPlayed)
        {
            // The keys match those read again in the toggle branch of onReceive, so the widget and
            // the toggle broadcast describe the same track.
            plyListId  = ResumeBar.readInt("PlayListId",preferences);
            trackId    = ResumeBar.readInt("lptTrackId",preferences);
            indexNo    = ResumeBar.readInt("IndexNo",preferences);
            title      = ResumeBar.readString("lptTitle", preferences);
            plyListName= ResumeBar.readString("PlayListName", preferences);
        
            // One-element array passed as an out parameter to getImageFromMedia; its value is not
            // read again in this method.
            boolean placeHolderRequired[] = new boolean[1];
            
            String aaPath = cmdFramework.Pellatia_Command_GetTrackInfo(trackId, 
                                                                    7, 
                                                                    "");
            
            // DPI required for convert image density independent pixel 
            // into physical pixels
            int sizeInDp = 64;
            // Converts 64 dp to physical pixels using the display density; at a density of 2.0,
            // for example, this gives 128 px, and the cast drops any fraction.
            int sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                                                               sizeInDp, 
                                                               context.getResources().getDisplayMetrics());
            // Requests a square bitmap of the converted size for the stored track id; a null
            // result means no usable art was found.
            Bitmap bitmap = AlbumArtFadeTask.getImageFromMedia(context, 
                                                 cmdFramework,
                                                 trackId, 
                                                 sizeInPixels, 
                                                 sizeInPixels,  
                                                 placeHolderRequired);
            
            
            // With a null bitmap updateAa stays false, so the check after the branches installs
            // the fallback artwork instead.
            if (bitmap != null)
            {
                widgetView.setImageViewBitmap(R.id.widget_aa, 
                                              bitmap);
                updateAa = true;
                CTrackInfo.debugLog();
            }
            
            new StringBuilder()
                .append("---------------------------------------------------------------------updateWidgetControls, AA Path=")
                .append(aaPath).toString();
            
            CTrackInfo.debugLog();
        }
        else
        {
            // With nothing played, the title reflects the count for playlist 0 named "All Tracks":
            // a count of zero gives "Playlist Empty", any other count gives "Open Player".
            if (cmdFramework.Pellatia_Command_GetTrackCount(0,"All Tracks") == 0)
            title = "Playlist Empty";
            else
            title = "Open Player";
        }
                        
        // The title is set on every call, so a previous track name never lingers once the stored
        // state changes.
        widgetView.setTextViewText(R.id.widget_title, 
                                  title);
        // Text colour comes from ResourceHelper rather than the layout, so it follows whatever
        // resources the helper resolves for this context.
        widgetView.setTextColor(R.id.widget_title, 
                               ResourceHelper.getInstance(context).getColor(4516));
     
        // Covers both the no-history branch and a failed art lookup, so the art view always
        // receives a bitmap.
        if (!updateAa)
        {
            widgetView.setImageViewBitmap(R.id.widget_aa, 
                                          ResourceHelper.getInstance(context).getBitmap(2429));
            CTrackInfo.debugLog();
        }
        
        /////////////////////////////////////////////////////////////////////////
        // Set widget background resource
        /////////////////////////////////////////////////////////////////////////
        Bitmap widgetRawBackground = ResourceHelper.getInstance(context).getBitmap(2430); 
        
        // When the background bitmap cannot be obtained, the background set in the layout stays in
        // place.
        if (widgetRawBackground!=null)
        {
            widgetView.setImageViewBitmap(R.id.widget_iv_bg, 
                                          widgetRawBackground);
        }
        
        CTrackInfo.debugLog();
        
        // Intent for the player activity; the "CallFromNotification" extra is 1 while playback is
        // on and -1 otherwise.
        Intent intent = new Intent();
        
        if (AudioService.isPlaybackOn(preferences))
        {
            CTrackInfo.debugLog();
            intent.putExtra("CallFromNotification", 1);
        }
        else
        {
            CTrackInfo.debugLog();
            intent.putExtra("CallFromNotification", -1);
        }
        
        /////////////////////////////////////////////////////////////////////////
        // Change image on play button according to current player status
        /////////////////////////////////////////////////////////////////////////
        updatePlayButton(preferences, widgetView, context);
        
        /////////////////////////////////////////////////////////////////////////
        // Start main UI according to widget click 
        /////////////////////////////////////////////////////////////////////////
        String className = CTrackInfo.getPlayerUiClassName();
        
        // Playlist id, index and name let the player open at the saved position, or at the
        // defaults when there is no history.
        intent.putExtra("PlayListId", plyListId);
        intent.putExtra("IndexNo", indexNo);
        intent.putExtra("PlayListName", plyListName);
        
        // setComponent below replaces this with a ComponentName built from the same context and
        // class name, so both target the same activity.
        intent.setClassName(context.getPackageName(), 
        		className);
        intent.setComponent(new ComponentName(context,
        		className));        
        
        // With flags 0, if the system already holds a PendingIntent with the same request code and
        // an equal intent, that existing one is returned with its original extras.
        PendingIntent pending = PendingIntent.getActivity(context, 
                                                          intent.hashCode(), 
                                                          intent,
                                                          0);
        
        // Tapping the album art opens the player activity in every state.
        widgetView.setOnClickPendingIntent(R.id.widget_aa, pending);        
        /////////////////////////////////////////////////////////////////////////
        // Start main UI according to widget click End
        /////////////////////////////////////////////////////////////////////////
        
        
        /////////////////////////////////////////////////////////////////////////
        // Start Service AudioService and pass action to play or pause last  
        // play track 
        /////////////////////////////////////////////////////////////////////////
        intent = new Intent();
        // An explicit intent for this class, so the system delivers the tap as a broadcast to this
        // provider's onReceive.
        intent = new Intent(context, PellatiaAudioWidgetProvider.class);
        
        intent.setAction(actionToggleWidget);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 
                                                                 intent.hashCode(),
                                                                 intent,
                                                                 0);
        
        // The play button toggles playback only when there is a stored track to resume; otherwise
        // it reuses the album art's PendingIntent and opens the player.
        if (hasLastPlayed)
        {
            widgetView.setOnClickPendingIntent(R.id.widget_play, 
                                               pendingIntent);
        }
        else
        {
            widgetView.setOnClickPendingIntent(R.id.widget_play, 
                                               pending);
        }     
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : updatePlayButton
    //            Update play button as per player play or pause state
    /////////////////////////////////////////////////////////////////////////////
    public static void updatePlayButton(SharedPreferences preferences,
                                        RemoteViews widgetLayout,
                                        Context context)
    {
        int btnBgId;
        
        // Reads the same playback flag used for the activity extra, so the button image and the
        // "CallFromNotification" value agree.
        if (AudioService.isPlaybackOn(preferences))
        {
            btnBgId = 2436;
        }
        else
        {
            btnBgId = 2439;
        }
        
        // The bitmap id is the only thing that changes between the two states; the click handler
        // is set elsewhere.
        widgetLayout.setImageViewBitmap(R.id.widget_play, 
                                        ResourceHelper.getInstance(context).getBitmap(btnBgId));
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : updateIfStatusMatches
    //            Update widget if status matches 
    /////////////////////////////////////////////////////////////////////////////
    final void updateIfStatusMatches(AudioService audioService,
                                     String statusVal) 
    {
        // Uses the service as the Context because this method is called with a running
        // AudioService.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(audioService);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(audioService, getClass()));
      
        // Nothing is redrawn when no widget of this class is placed, or when statusVal differs
        // from AudioService.actionUpdateLpt.
        if (appWidgetIds.length > 0 && 
            AudioService.actionUpdateLpt.equals(statusVal)) 
        {
            // Passing null ids makes updateWidgets update every instance through the component
            // name.
            updateWidgets(audioService, null);
      }
    }

    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : updateWidgets
    //            Initialize widget view and update widget view with specified 
    //            id 
    /////////////////////////////////////////////////////////////////////////////
    public final void updateWidgets(AudioService service, int[] appWidgetIds) 
    {
        // A fresh RemoteViews per call, so settings from earlier redraws are not carried over.
        RemoteViews views = new RemoteViews(service.getPackageName(), 
                                            R.layout.widget_main);
      
        // The service serves as the Context, so preferences and resources are resolved from it.
        updateWidgetControls(service, views);
              
        AppWidgetManager manager = AppWidgetManager.getInstance(service);
        
        // Given explicit ids only those widgets change; with null, every instance of this provider
        // receives the same views.
        if (appWidgetIds != null) 
        {
            manager.updateAppWidget(appWidgetIds, views);
        } 
        else 
        {
            manager.updateAppWidget(new ComponentName(service, getClass()), 
                                    views);
        }
    }
   
    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : onDeleted
    //            Perform functionality to be performed when widget deleted
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDeleted(Context context, 
                          int[] appWidgetIds) 
    {
        // Only logs; deleting one widget leaves the service and the stored playback state
        // untouched.
        CTrackInfo.debugLog();
    }

    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : onDisabled
    //            Perform functionality to be performed when widget disabled
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDisabled(Context context)
    {
        // Only logs when the last widget is removed; the service is not stopped here.
        CTrackInfo.debugLog();
    }

    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : onEnabled
    //            Perform functionality to be performed when widget enabled
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onEnabled(Context context)
    {
        CTrackInfo.debugLog();
        // The service starts only when it is not already running; the "ValidStart" extra is set to
        // true on the start intent.
        if(!AudioService.isRunning())
        {
            Intent service = new Intent(context, AudioService.class);
            service.putExtra("ValidStart", true);
            context.startService(service);
            CTrackInfo.debugLog();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : onReceive
    //            Generic function to receive intent
    // IMPORTANT : onEvent of this function treat all received intents
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onReceive(Context context, Intent intent) 
    {   
        /////////////////////////////////////////////////////////////////////////
        // Generic function to receive intent
        // IMPORTANT : onEvent of this function treat all received intents
        /////////////////////////////////////////////////////////////////////////
        String action = intent.getAction();
        
        new StringBuilder()
            .append("---------------------------------------------------------------------OnReceive Called, action=")
            .append(action).toString();
        CTrackInfo.debugLog();
        // Deletion is dispatched to onDeleted explicitly
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) 
        {
            CTrackInfo.debugLog();
            // Reads the single deleted id, falling back to INVALID_APPWIDGET_ID when the extra is
            // absent.
            final int appWidgetId = intent.getExtras()
                .getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            
            // An invalid id is ignored, and this branch never calls super.onReceive, so onDeleted
            // runs at most once per broadcast.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
            {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        }
        else
        {         
            /////////////////////////////////////////////////////////////////////
            // Update widget on Receiving actionUpdateWidget
            /////////////////////////////////////////////////////////////////////
            if (intent.getAction().equals(actionUpdateWidget))
            {
                // Redraws every instance through the component name, using the same steps as
                // updateWidgets but with the broadcast's context.
                CTrackInfo.debugLog();
                
                ComponentName thisWidget = new ComponentName(context, 
                                                             PellatiaAudioWidgetProvider.class);
               
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 
                                                          R.layout.widget_main);
                
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
              
                updateWidgetControls(context, 
                                     remoteViews);
                
                // One RemoteViews is applied to all instances of this provider.
                appWidgetManager.updateAppWidget(thisWidget, 
                                                 remoteViews);
            }
            /////////////////////////////////////////////////////////////////////
            // Update widget on Receiving actionUpdateWidget END
            /////////////////////////////////////////////////////////////////////
            
            /////////////////////////////////////////////////////////////////////
            // Start service and process last play track on receiving actionToggleWidget
            // This receiver receiving actionToggleWidget when widget play button
            // clicked by user
            /////////////////////////////////////////////////////////////////////
            else if (intent.getAction().equals(actionToggleWidget))
            {
                // Reached when the user taps the play button while a last-played track exists.
                CTrackInfo.debugLog();
                
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
               
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 
                                                          R.layout.widget_main);
                
                // Both values are read before the service check but are only used in the running
                // branch below.
                int lpt = ResumeBar.readInt("lptTrackId",preferences);
                int lpPlayListId = ResumeBar.readInt("PlayListId", preferences);
                
                // If the service is down, the tap only starts it and shows a short toast; the
                // method returns before redrawing, before the toggle broadcast and before
                // super.onReceive.
                if(AudioService.isRunning()== false)
                {  
                    //AudioService Not Running
                    Intent service = new Intent(context, AudioService.class);
                    service.putExtra("ValidStart", true);
                    context.startService(service);
                    
                    
                    ResourceHelper.getInstance(context);
                    // The toast text is looked up by numeric id through ResourceHelper.
                    String strServiceInfo = ResourceHelper.getString(13505);
                    Toast toast = Toast.makeText(context, strServiceInfo, Toast.LENGTH_SHORT);               
                    toast.show();
                    return;
                }                                          
                else
                {
                    //AudioService Running    
                    
                    updateWidgetControls(context, remoteViews);
                    // updateWidgetControls already set this button; calling it again re-reads the
                    // playback flag just before the layout is pushed.
                    updatePlayButton(preferences, remoteViews, context);
                   
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    
                    // Unlike updateWidgets, the ids are fetched here, so the component-name branch
                    // runs only when the manager returns null.
                    int []  appWidgetIds = manager.getAppWidgetIds(
                            new ComponentName(context, getClass()));
                    
                    if (appWidgetIds != null) 
                    {
                        manager.updateAppWidget(appWidgetIds, remoteViews);
                    } 
                    else 
                    {
                        manager.updateAppWidget(new ComponentName(context, getClass()), 
                                                remoteViews);
                    }   
                    
                    // The redraw happens before this broadcast, so the button shows the state as
                    // it was before the service handles the toggle.
                    Intent i = new Intent(AudioService.actionTogglePlayPause);
                    
                    // Playlist id, index, name and track id come from the same stored keys the
                    // widget displays, so the service resumes that track.
                    i.putExtra("PlayListId", 
                               lpPlayListId);
                    i.putExtra("IndexNo", 
                               ResumeBar.readInt("IndexNo",preferences));
                    i.putExtra("PlayListName", 
                               ResumeBar.readString("PlayListName", preferences));
                    i.putExtra("lptTrackId",
                               lpt);
                    // The pending operation is reset to 0 before the toggle broadcast goes out.
                    AudioService.setPendingOp(0);
                    // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
                    // runtime, so no manifest-declared receiver is launched for it.
                    i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    // The broadcast names only an action, so any runtime-registered receiver for
                    // actionTogglePlayPause can handle it.
                    context.sendBroadcast(i);
                }    
            }
              
            /////////////////////////////////////////////////////////////////////
            // Start service and process last play track on receiving 
            // actionToggleWidget END
            /////////////////////////////////////////////////////////////////////
            
            super.onReceive(context, intent);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // FUNCTION : onUpdate
    //            Perform functionality to be performed when widget attached to  
    //            application home screen etc 
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) 
    {
        // Runs when the host asks for widget content, for example when a widget is first placed.
        CTrackInfo.debugLog();
        
        // Each id gets its own RemoteViews, built with the same updateWidgetControls logic as the
        // other redraw paths.
        for (int v : appWidgetIds) 
        {
            RemoteViews view = new RemoteViews(context.getPackageName(), 
                                               R.layout.widget_main);
            
            updateWidgetControls(context, 
                                 view);
            
            // Updates one instance at a time; an empty id array skips the loop but still sends the
            // service broadcast below.
            appWidgetManager.updateAppWidget(v, 
                                             view);
        }
        
        //Service call for widget update
        Intent intent = new Intent(AudioService.actionServiceCommand);
        // Asks the service to carry out the update command, passing along the ids just drawn.
        intent.putExtra("Command",
                        actionUpdateWidget);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 
                        appWidgetIds);
        // Delivered only to runtime-registered receivers, so nothing happens if no receiver for
        // actionServiceCommand is registered at that moment.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
        // Runs after the broadcast has been sent.
        super.onUpdate(context, 
                       appWidgetManager, 
                       appWidgetIds);
    }    
}

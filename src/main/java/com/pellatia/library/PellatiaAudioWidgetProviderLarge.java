/*
 * Draws and drives a home-screen audio widget built from the large widget layout, filling it from
 * last-played data in the default SharedPreferences. updateWidgetControls is the one builder:
 * onUpdate, updateWidgets and the action branches of onReceive each make a fresh RemoteViews, fill
 * it through it, and push it to AppWidgetManager. Button taps come back to this class as
 * broadcasts tagged with private action strings. onReceive checks that AudioService is running and
 * ready, then either opens the player activity or relays play, next or previous to the service as
 * a broadcast. If the service is not running, a tap starts it and shows a toast instead.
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
import android.util.DisplayMetrics;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

public class PellatiaAudioWidgetProviderLarge extends AppWidgetProvider {

	/**
	 * Reassigned from the default preferences at the start of updateWidgetControls and of each
	 * button branch in onReceive, so no shown method reads it before one of those assignments.
	 */
	private SharedPreferences preferences;

	/**
	 * onReceive matches this action to redraw every instance of this widget, and onUpdate sends it
	 * as the Command extra of its service broadcast.
	 */
	public static String updateLargeWidgetAction = "ActionUpdateLargeWidget";

	/**
	 * These actions tag the PendingIntents built in updateWidgetControls. Each of those intents
	 * names this class explicitly, so the tap returns to onReceive, which compares the action with
	 * these strings to pick a branch.
	 */
	private static String toggleWidgetAction = "ToggleActionWidget";
	private static String nextWidgetAction = "nextActionWidget";
	private static String prevWidgetAction = "prevActionWidget";
	private static String openPlayerAction = "openplayer";

	private static PellatiaAudioWidgetProviderLarge instance = null;

	/**
	 * Lazily creates one shared provider object for callers in this package, such as users of
	 * updateWidgets and updateForAction; synchronized keeps two threads from each creating one.
	 */
	static synchronized PellatiaAudioWidgetProviderLarge getInstance() {
		CTrackInfo.debugLog();
		if (instance == null) {
			instance = new PellatiaAudioWidgetProviderLarge();
		}
		return instance;
	}

	// Fills the widget views and wires the Toggle, Next, Prev and Open clicks
	private void updateWidgetControls(Context context, RemoteViews views) {
		// Defaults used when there is no resume data: index 0, playlist id 0, list name "All
		// Tracks" and title "Open Player".
		int indexNo = 0;
		boolean isAlbumArt = false;

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		CCommandFramework command = AudioService.obtainFramework(context);
		CTrackInfo.debugLog();
		// This flag decides both what the widget shows and where the play, next and previous taps
		// go further down.
		boolean isResumePlayList = ResumeBar.hasLastPlayed(preferences);
		String title = "Open Player";
		int playListId = 0;
		String listName = "All Tracks";
		if (isResumePlayList) {
			playListId = ResumeBar.readInt("PlayListId", preferences);
			title = ResumeBar.readString("lptTitle", preferences);
			int songId = ResumeBar.readInt("lptTrackId", preferences);
			indexNo = ResumeBar.readInt("IndexNo", preferences);
			listName = ResumeBar.readString("PlayListName", preferences);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			boolean[] flag = new boolean[1];
			// Art is asked for at 112 dp converted to pixels and truncated by the int cast, e.g.
			// density 1.5 gives 168 x 168 and density 2.0 gives 224 x 224.
			Bitmap album_art_bmp = AlbumArtFadeTask.getImageFromMedia(context,
					command, songId, (int) (112.0 * metrics.density),
					(int) (112.0 * metrics.density), flag);
			String pellatiaCommonImagePath = "";
			new StringBuilder(
					"---------------------------------------------------------------------updateWidgetControls, AA Path=")
					.append(pellatiaCommonImagePath);
			CTrackInfo.debugLog();
			// A null bitmap leaves isAlbumArt false, so the fallback image set below replaces the
			// artwork.
			if (album_art_bmp != null) {
				views.setImageViewBitmap(R.id.widget_aa, album_art_bmp);
				isAlbumArt = true;
				CTrackInfo.debugLog();
			}
		} else {
			// With no resume data, the track count of playlist 0, "All Tracks", picks the title:
			// zero gives "Playlist Empty", any other count keeps "Open Player".
			if (command.Pellatia_Command_GetTrackCount(0, "All Tracks") == 0) {
				title = "Playlist Empty";
			}
		}

		views.setTextViewText(R.id.widget_title, title);
		views.setTextColor(R.id.widget_title, ResourceHelper.getInstance(
				context).getColor(4516));
		views.setTextViewText(R.id.widget_playlist, listName);
		views.setTextColor(R.id.widget_playlist, ResourceHelper.getInstance(
				context).getColor(4516));
		// Covers both no resume data and resume data whose artwork could not be loaded.
		if (!isAlbumArt) {
			views.setImageViewBitmap(R.id.widget_aa, ResourceHelper
					.getInstance(context).getBitmap(2429));
			CTrackInfo.debugLog();
		}
		/**
		 * ------------------------------------------ View PellatiaPlayer Click
		 * Start ------------------------------------------
		 */
		CTrackInfo.debugLog();
		Intent intent1 = new Intent(context,
				PellatiaAudioWidgetProviderLarge.class);
		// Extra is 1 when the stored playback flag is on, otherwise -1. The open-player branch of
		// onReceive works out this value again from preferences at tap time.
		if (preferences.getBoolean("IsPlaybackOn", false)) {
			CTrackInfo.debugLog();
			intent1.putExtra("CallFromNotification", 1);
		} else {
			CTrackInfo.debugLog();
			intent1.putExtra("CallFromNotification", -1);
		}
		// Delegates the play button's look to the sibling provider, using the same preferences.
		PellatiaAudioWidgetProvider.updatePlayButton(preferences, views, context);
		intent1.setAction(openPlayerAction);
		intent1.putExtra("PlayListId", playListId);
		intent1.putExtra("IndexNo", indexNo);
		intent1.putExtra("PlayListName", listName);
		// The request code comes from the hash of this intent object, so rebuilds usually get
		// distinct codes. With flags 0, a PendingIntent that matched an existing one in action,
		// target and request code would keep the old extras.
		PendingIntent pi = PendingIntent.getBroadcast(context,
				intent1.hashCode(), intent1, 0);
		// Tapping the artwork opens the player, carrying the playlist id, index and name captured
		// at draw time.
		views.setOnClickPendingIntent(R.id.widget_aa, pi);

		/**
		 * ------------------------------------------ View PellatiaPlayer Click END
		 * ------------------------------------------
		 */

		/**
		 * ------------------------------------------ Toggle Click Start
		 * ------------------------------------------
		 */

		intent1 = new Intent();
		PendingIntent pendingIntent = null;
		intent1 = new Intent(context, PellatiaAudioWidgetProviderLarge.class);
		intent1.setAction(toggleWidgetAction);
		pendingIntent = PendingIntent.getBroadcast(context,
				intent1.hashCode(), intent1, 0);
		// Without resume data, play, next and previous all reuse the open-player PendingIntent, so
		// any of them opens the player instead of controlling playback.
		if (isResumePlayList) {
			views.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
		} else {
			views.setOnClickPendingIntent(R.id.widget_play, pi);
		}

		/**
		 * ------------------------------------------ Next Click
		 * ------------------------------------------
		 */
		intent1 = new Intent();
		pendingIntent = null;
		intent1 = new Intent(context, PellatiaAudioWidgetProviderLarge.class);
		intent1.setAction(nextWidgetAction);
		pendingIntent = PendingIntent
				.getBroadcast(context, intent1.hashCode(), intent1, 0);
		// The background and next icons are replaced only when the resource lookup returns a
		// bitmap; otherwise the layout's own image stays.
		Bitmap btn_bgbmp = ResourceHelper.getInstance(context).getBitmap(2430);
		if (null != btn_bgbmp) {
			views.setImageViewBitmap(R.id.widget_iv_bg, btn_bgbmp);
		}
		Bitmap next_bmp = ResourceHelper.getInstance(context).getBitmap(2433);
		if (null != next_bmp) {
			views.setImageViewBitmap(R.id.next, next_bmp);
		}
		if (isResumePlayList) {
			views.setOnClickPendingIntent(R.id.next, pendingIntent);
		} else {
			views.setOnClickPendingIntent(R.id.next, pi);
		}

		/**
		 * ------------------------------------------ NExt Click END
		 * ------------------------------------------
		 */

		/**
		 * ------------------------------------------ Prev Click Start
		 * ------------------------------------------
		 */
		intent1 = new Intent();
		pendingIntent = null;
		intent1 = new Intent(context, PellatiaAudioWidgetProviderLarge.class);
		intent1.setAction(prevWidgetAction);
		pendingIntent = PendingIntent
				.getBroadcast(context, intent1.hashCode(), intent1, 0);
		// Same pattern as next: the icon is set only when found, and the click goes to the player
		// unless resume data exists.
		Bitmap prev_bmp = ResourceHelper.getInstance(context).getBitmap(2442);
		if (null != prev_bmp) {
			views.setImageViewBitmap(R.id.prev, prev_bmp);
		}
		if (isResumePlayList) {
			views.setOnClickPendingIntent(R.id.prev, pendingIntent);
		} else {
			views.setOnClickPendingIntent(R.id.prev, pi);
		}
		/**
		 * ------------------------------------------ Prev Click END
		 * ------------------------------------------
		 */
	}

	/**
	 * Redraws all instances only when at least one is placed and the action equals
	 * AudioService.actionUpdateLpt; any other action is ignored.
	 */
	final void updateForAction(AudioService context, String action) {
		int[] appWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, getClass()));
		if (appWidgetIds.length > 0) {
			if (AudioService.actionUpdateLpt.equals(action)) {
				updateWidgets(context, null);
			}
		}
	}

	/**
	 * Passing null ids updates by ComponentName, which replaces the views of every instance of
	 * this provider; a non-null array updates just those ids.
	 */
	public final void updateWidgets(AudioService context, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_large_main);

		updateWidgetControls(context, views);

		// Update the given widgets, or all widgets of this provider
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		if (appWidgetIds != null) {
			gm.updateAppWidget(appWidgetIds, views);

		} else {
			gm.updateAppWidget(new ComponentName(context, getClass()), views);
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		CTrackInfo.debugLog();
	}

	@Override
	public void onDisabled(Context context) {
		CTrackInfo.debugLog();
	}

	@Override
	public void onEnabled(Context context) {
		CTrackInfo.debugLog();
		// Runs when the first instance is placed: starts the service with ValidStart unless it is
		// already running.
		if (!AudioService.isRunning()) {
			Intent intent = new Intent(context, AudioService.class);
			intent.putExtra("ValidStart", true);
			context.startService(intent);
			CTrackInfo.debugLog();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		new StringBuilder(
				"---------------------------------------------------------------------OnReceive Called, action=")
				.append(action);
		CTrackInfo.debugLog();
		// Only a valid widget id reaches onDeleted; an INVALID_APPWIDGET_ID extra skips it.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			CTrackInfo.debugLog();
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
			// The deletion is fully handled here, the base class is not called
			return;
		} else if (intent.getAction().equals(updateLargeWidgetAction)) {
			CTrackInfo.debugLog();
			// Redraws every instance through the shared builder, whatever ids the sender had in
			// mind.
			ComponentName widget = new ComponentName(context,
					PellatiaAudioWidgetProviderLarge.class);
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);

			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			updateWidgetControls(context, views);
			gm.updateAppWidget(widget, views);
		} else if (intent.getAction().equals(openPlayerAction)) {
			CTrackInfo.debugLog();

			// If the service is down, the tap starts it, shows a toast and returns. The tap is not
			// replayed, so the user taps again once the service is up.
			if (!AudioService.isRunning()) {

				Intent intent1 = new Intent(context, AudioService.class);
				intent1.putExtra("ValidStart", true);
				context.startService(intent1);

				ResourceHelper.getInstance(context);
				Toast.makeText(context, ResourceHelper.getString(13505),
						Toast.LENGTH_SHORT).show();
				CTrackInfo.debugLog();
				return;
			}

			// Running but not yet ready: the tap returns with no feedback.
			if (!AudioService.serviceReady) {
				CTrackInfo.debugLog();
				return;
			}

			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			Intent intent1 = new Intent();
			RemoteViews views1 = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);
			int playListId = ResumeBar.readInt("PlayListId", preferences);
			boolean isPlayback = preferences.getBoolean("IsPlaybackOn", false);
			PellatiaAudioWidgetProvider.updatePlayButton(preferences, views1,
					context);
			// The widget is redrawn from the current preferences before the player activity is
			// launched.
			updateWidgetControls(context, views1);
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = gm
					.getAppWidgetIds(new ComponentName(context, getClass()));
			// getAppWidgetIds returns the ids of every placed instance of this class, so all of
			// them get the new views.
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views1);

			} else {
				gm.updateAppWidget(new ComponentName(context, getClass()),
						views1);
			}
			if (isPlayback) {
				CTrackInfo.debugLog();
				intent1.putExtra("CallFromNotification", 1);
			} else {
				CTrackInfo.debugLog();
				intent1.putExtra("CallFromNotification", -1);
			}
			PellatiaAudioWidgetProvider.updatePlayButton(preferences, views1,
					context);
			SharedPreferences appPrefName = preferences;
			String classNameStr = CTrackInfo.getPlayerUiClassName();
			intent1.putExtra("PlayListId", playListId);
			// IndexNo and PlayListName come from the tapped PendingIntent's extras, set when the
			// widget was last drawn, while PlayListId is read from preferences now; a missing
			// IndexNo becomes 0.
			intent1.putExtra("IndexNo", intent.getIntExtra("IndexNo", 0));
			intent1.putExtra("PlayListName",
					intent.getStringExtra("PlayListName"));
			// The target activity class is supplied by CTrackInfo at run time; setComponent sets
			// the same target again.
			intent1.setClassName(context.getPackageName(), classNameStr);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
			// context, which is not an activity.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setComponent(new ComponentName(context, classNameStr));
			context.startActivity(intent1);

		} else if (intent.getAction().equals(toggleWidgetAction)) {
			CTrackInfo.debugLog();
			if (!AudioService.isRunning()) {
				Intent intent1 = new Intent(context, AudioService.class);
				intent1.putExtra("ValidStart", true);
				context.startService(intent1);

				ResourceHelper.getInstance(context);
				Toast.makeText(context, ResourceHelper.getString(13505),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AudioService.serviceReady) {
				CTrackInfo.debugLog();
				return;
			}
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			RemoteViews views1 = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);
			// The last-played track id and playlist id are read before the redraw and sent with
			// the toggle broadcast.
			int lpt = ResumeBar.readInt("lptTrackId", preferences);
			int playListId = ResumeBar.readInt("PlayListId", preferences);
			PellatiaAudioWidgetProvider.updatePlayButton(preferences, views1,
					context);
			updateWidgetControls(context, views1);
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = gm
					.getAppWidgetIds(new ComponentName(context, getClass()));
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views1);

			} else {
				gm.updateAppWidget(new ComponentName(context, getClass()),
						views1);
			}

			// The toggle broadcast carries the stored resume position: playlist id, index, name
			// and track id.
			Intent intent1 = new Intent(AudioService.actionTogglePlayPause);
			intent1.putExtra("PlayListId", playListId);
			intent1.putExtra("IndexNo",
					ResumeBar.readInt("IndexNo", preferences));
			intent1.putExtra("PlayListName",
					ResumeBar.readString("PlayListName", preferences));
			intent1.putExtra("lptTrackId", lpt);
			// The toggle always sets pending op 0, while next and previous set 1 only when
			// playback is off.
			AudioService.setPendingOp(0);
			// With this flag, only receivers registered at run time get the broadcast; receivers
			// declared in the manifest are not started for it.
			intent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			context.sendBroadcast(intent1);

		} else if (intent.getAction().equals(nextWidgetAction)) {
			CTrackInfo.debugLog();

			if (!AudioService.isRunning()) {
				Intent intent1 = new Intent(context, AudioService.class);
				intent1.putExtra("ValidStart", true);
				context.startService(intent1);

				ResourceHelper.getInstance(context);
				Toast.makeText(context, ResourceHelper.getString(13505),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!AudioService.serviceReady) {
				CTrackInfo.debugLog();
				return;
			}
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			RemoteViews views1 = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);
			int lpt = ResumeBar.readInt("lptTrackId", preferences);
			int playListId = ResumeBar.readInt("PlayListId", preferences);
		
			// The playback flag is read before the redraw and decides below whether a pending op
			// is recorded.
			boolean isPlayback = preferences.getBoolean("IsPlaybackOn", false);
			updateWidgetControls(context, views1);
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = gm
					.getAppWidgetIds(new ComponentName(context, getClass()));
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views1);

			} else {
				gm.updateAppWidget(new ComponentName(context, getClass()),
						views1);
			}

			Intent intent1 = new Intent(AudioService.actionNext);
			intent1.putExtra("PlayListId", playListId);
			intent1.putExtra("IndexNo",
					ResumeBar.readInt("IndexNo", preferences));
			intent1.putExtra("PlayListName",
					ResumeBar.readString("PlayListName", preferences));
			intent1.putExtra("lptTrackId", lpt);
			// While playing, next leaves the pending op untouched; while stopped it sets 1 before
			// the broadcast.
			if (!isPlayback) {
				AudioService.setPendingOp(1);
			}
			intent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			context.sendBroadcast(intent1);

		} else if (intent.getAction().equals(prevWidgetAction)) {
			CTrackInfo.debugLog();

			if (!AudioService.isRunning()) {
				Intent intent1 = new Intent(context, AudioService.class);
				intent1.putExtra("ValidStart", true);
				context.startService(intent1);

				ResourceHelper.getInstance(context);
				Toast.makeText(context, ResourceHelper.getString(13505),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!AudioService.serviceReady) {
				CTrackInfo.debugLog();
				return;
			}
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			RemoteViews views1 = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);
			int lpt = ResumeBar.readInt("lptTrackId", preferences);
			int playListId = ResumeBar.readInt("PlayListId", preferences);
			
			boolean isPlayback = preferences.getBoolean("IsPlaybackOn", false);
			updateWidgetControls(context, views1);
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = gm
					.getAppWidgetIds(new ComponentName(context, getClass()));
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views1);

			} else {
				gm.updateAppWidget(new ComponentName(context, getClass()),
						views1);
			}

			Intent intent1 = new Intent(AudioService.actionPrev);
			intent1.putExtra("PlayListId", playListId);
			intent1.putExtra("IndexNo",
					ResumeBar.readInt("IndexNo", preferences));
			intent1.putExtra("PlayListName",
					ResumeBar.readString("PlayListName", preferences));
			intent1.putExtra("lptTrackId", lpt);
			// Same rule as next: pending op 1 is recorded only when playback is off.
			if (!isPlayback) {
				AudioService.setPendingOp(1);
			}
			intent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			context.sendBroadcast(intent1);

		}

		// Reached by every branch that did not return early. AppWidgetProvider dispatches the
		// standard widget actions here, so updates reach onUpdate and enable or disable reach
		// onEnabled or onDisabled; the custom actions match none of them and get no further
		// handling.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		CTrackInfo.debugLog();

		// Each instance gets its own freshly built RemoteViews with identical content.
		for (int widgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_large_main);
			updateWidgetControls(context, views);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(widgetId, views);
		}
		// After drawing, the service is sent the large-widget update command and the ids. Because
		// of the registered-only flag, nothing receives it unless a receiver registered at run
		// time is listening.
		Intent intent = new Intent(AudioService.actionServiceCommand);
		intent.putExtra("Command", updateLargeWidgetAction);
		intent.putExtra("appWidgetIds", appWidgetIds);
		intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(intent);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}

/*
 * Runs music playback as an Android background service around one shared CCommandFramework. A
 * start intent carrying ValidStart builds that framework, applies the saved effect, sort, repeat
 * and shuffle settings, and starts a background thread and a message handler. Playback then goes
 * through the framework when the codec preference is on, or through a MediaPlayer when it is off.
 * Commands come in through broadcast receivers registered in onCreate, through the Messenger
 * returned by onBind, and through public methods. Results go out to bound Messenger clients, the
 * uiCallback and remoteCallback listeners, two widgets and a foreground notification. Most state
 * is static and shared across instances, and the serviceReady flag gates track changes and toggles
 * until a later step sets it again.
 */
package com.pellatia.library;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.menu.SeekListener;
import com.pellatia.playerui.PlayerUI;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ShuffleModeController;
import com.pellatia.utils.RemoteControlReceiver;
import com.pellatia.utils.RepeatModeController;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The system creates each instance. The constructor only fetches the two widget singletons and
 * builds the command receiver; onCreate registers that receiver and onDestroy unregisters it.
 */
public class AudioService extends android.app.Service {

	/**
	 * Each action string below appends this suffix, so changing it renames every action the
	 * receiver in onCreate listens for. Static initializers run in textual order, so it must stay
	 * declared above the constants; otherwise they would read null and end in the text "null".
	 */
	private static String packageSuffix = ".pro";

	/**
	 * constants
	 **/
	public static final String actionTogglePlayPause = "com.pellatia.toggle_play_pause" + packageSuffix;
	/**
	 * Protected, unlike the others, but onCreate still registers it with the same receiver.
	 */
	protected static final String actionSetTrackInfo = "com.pellatia.set_track_info" + packageSuffix;
	public static final String actionServiceCommand = "com.pellatia.service_command" + packageSuffix;
	public static final String actionUpdateLpt = "com.pellatia.update_lpt" + packageSuffix;
	public static final String actionTimerCommand = "com.pellatia.timer_command" + packageSuffix;
	public static final String actionLockScreenRegister = "com.pellatia.lockscreenRegister_command" + packageSuffix;
	public static final String actionLockScreenUnregister = "com.pellatia.lockscreenUnRegister_command" + packageSuffix;
	public static final String actionTimerCancel = "com.pellatia.timer_cancelcommand" + packageSuffix;
	public static final String actionNext = "com.pellatia.next" + packageSuffix;
	public static final String actionPrev = "com.pellatia.prev" + packageSuffix;
	public static final String actionTogglePlayFrom = "com.pellatia.toggle_playfrom" + packageSuffix;
	public static final String actionToggleRepeat = "com.pellatia.toggle_repeat" + packageSuffix;
	public static final String actionToggleShuffle = "com.pellatia.toggle_shuffle" + packageSuffix;
	public static final String actionUpdate = "com.pellatia.update" + packageSuffix;
	public static final String actionTimerExpired = "com.pellatia.timer_expired" + packageSuffix;
	/**
	 * Set true by handleStartIntent only after the background thread has started, and reset to
	 * false by onCreate and onDestroy. A start intent that arrives while it is true only reopens
	 * serviceReady.
	 */
	public static boolean running = false;
	/**
	 * Set from outside this class; nothing in the shown methods reads or writes it.
	 */
	public static boolean stopRequested = false;
	public static boolean closing = false;
	/**
	 * When it is true and remoteCallback is set, state changes are reported to remoteCallback
	 * instead of the widgets and uiCallback.
	 */
	public static boolean useRemoteUi = false;
	/**
	 * One framework shared by the whole process. obtainFramework builds and initializes it;
	 * startEngineThreads and persistTrackState create a bare one if it is missing.
	 * releaseFramework tears it down and sets it back to null.
	 */
	static CCommandFramework commandFramework = null;
	/**
	 * True while mUpdater has a task scheduled. startUpdateTimer checks this flag rather than
	 * mUpdater, so clearing it lets the next call create a fresh executor.
	 */
	static boolean updateRunning = false;
	static int lastIndex;
	/**
	 * Playlist id. onBind may set it, and several ids change behaviour: 14 ignores the sort order,
	 * 9 to 12 suppress the notification, and 16, 17, 19 and 21 flip the reported direction.
	 */
	static int playListId = 0;
	static String playListName;
	/**
	 * Single-thread scheduler for the elapsed-time task. stopUpdateTimer shuts it down, but
	 * callers must null it themselves.
	 */
	static ScheduledExecutorService mUpdater;
	static OnStringSelectedListener uiCallback = null;
	static OnStringSelectedListener remoteCallback = null;
	/**
	 * Gate for toggles, track changes and playFromPosition. nextTrack, previousTrack and
	 * togglePlayPause clear it. showNotification, startEngineThreads and handleStartIntent set it
	 * again. Only togglePlayPause takes serviceReadyLock.
	 */
	public static Boolean serviceReady = false;
	public static final Object serviceReadyLock = new Object();
	/**
	 * Widget ids that the service's widget refreshes target; null updates every placed widget.
	 */
	static int[] appWidgetIds = null;
	/**
	 * private members
	 **/
	private static Messenger messenger = null;
	/**
	 * This and the six fields below are assigned and started only by startEngineThreads.
	 * isEngineAlive looks at this one alone.
	 */
	private static Thread engineThread = null;
	private static Thread aEngineThread = null;
	private static Thread lyricsThread = null;
	private static Thread srcFadeThread = null;
	private static Thread ppmThread = null;
	private static Thread uieThread = null;
	private static Thread cfThread = null;
	/**
	 * Kept only for getPendingOp callers.
	 */
	private static int pendingOp = 0;
	/**
	 * initMediaLibrary sets it true when a searched file is found (result 2) and false for result
	 * 4.
	 */
	private static boolean canPlay = true;
	/**
	 * Holds the AudioTrack handed to the framework. releaseFramework releases the track and drops
	 * this reference.
	 */
	private static CHolderAudioTrack audioHolder = null;
	/**
	 * These two methods are looked up once by reflection. If AudioManager lacks them they stay
	 * null, and both registration and unregistration are skipped.
	 */
	private static Method registerButtonMethod;
	private static Method unregisterButtonMethod;
	/**
	 * Milliseconds taken by the last automatic drive scan in initMediaLibrary.
	 */
	private static long scanTime = 0;
	/**
	 * Set the first time obtainFramework runs with a context. onDestroy writes the drive-status
	 * file only when this is non-null.
	 */
	private static String filesDirPath = null;

	static {

		// A NoSuchMethodException here leaves the method fields null rather than failing class
		// loading.
		try {

			if (registerButtonMethod == null) {
				registerButtonMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver",
						ComponentName.class);
			}

			if (unregisterButtonMethod == null) {
				unregisterButtonMethod = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver",
						ComponentName.class);
			}

		} catch (NoSuchMethodException nsme) {

		}
	}

	/**
	 * 1 while the player's screen is visible (message 17), else 0. The service then leaves the
	 * notification, the command gate and the folder switch to the player.
	 */
	int guiVisible;
	/**
	 * Position in the current track. It is saved as lptResumeTime, put into the notification
	 * intent, sent to remoteCallback, and passed to PlayFrom.
	 */
	int elapsedTime;
	private BroadcastReceiver controlReceiver;
	private NotificationManager notificationManager;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private ShutdownReceiver shutdownReceiver;
	private Runnable serviceRunnable;
	private AudioManager audioManager;
	private ComponentName mediaButtonComponent;
	Handler serviceHandler;
	MediaPlayer mediaPlayer;
	boolean hasPendingTrack;
	/**
	 * Holds -5 until changeTrack stores an id returned by the framework.
	 */
	int trackId = -5;
	private Thread serviceThread;

	/**
	 * Set when the framework returns a negative track id, meaning playback should stop instead of
	 * continuing.
	 */
	private boolean trackStopped = false;
	/**
	 * Rewritten on every isHardwareCodec call: 100 when the codec preference is on, 101 when it is
	 * off.
	 */
	private static int iAudioCodec;
	/**
	 * Registered in onCreate only when prefKeyLockScreen is true (default true). The null check in
	 * onDestroy avoids unregistering a receiver that was never registered.
	 */
	public ScreenOnReceiver lockScreenReceiver = null;


	/**
	 * shutdownService cancels it only when prefKeyTimer is stored as true.
	 */
	SleepTimer sleepTimer = null;

	/**
	 * Messenger objects of bound clients. When the list is empty, changeTrack plays the new track
	 * itself; otherwise it only informs the clients.
	 */
	ArrayList clients = new ArrayList();

	String statusText = "N/A";

	/**
	 * pausePlayback acts only while this is true. resumePlayback sets it unconditionally.
	 */
	boolean playing = false;


	PellatiaAudioWidgetProvider widgetSmall = null;
	PellatiaAudioWidgetProviderLarge widgetLarge = null;

	/**
	 * Default preferences, assigned in onCreate. Most methods read it without a null check, so
	 * they depend on onCreate having run.
	 */
	SharedPreferences sp = null;
	/**
	 * Makes startForeground run once per shown notification. cancelNotification clears it so the
	 * next showNotification promotes the service again.
	 */
	private boolean foregroundShown = false;
	/**
	 * Set by onUnbind. onRebind uses it to drop the single stale client entry.
	 */
	private boolean hasUnbound = false;
	/**
	 * Signed step of the last next or previous action, after sort-order handling, mirrored into
	 * PlayerUI.trackChangeDirection.
	 */
	int shuffleOffset = 0;
	/**
	 * Set in onCreate and cleared in onDestroy. Together with running it decides whether onDestroy
	 * tears down the framework.
	 */
	private static boolean initialized;

	public AudioService() {
		super();
		widgetSmall = PellatiaAudioWidgetProvider.getInstance();
		widgetLarge = PellatiaAudioWidgetProviderLarge.getInstance();
		controlReceiver = new ServiceCommandReceiver(this);
	}

	/**
	 * Shuts the executor down and waits up to 1500 ms for a running tick to finish, then clears
	 * updateRunning. An interrupt during the wait is printed and the flag is still cleared. With
	 * no executor it only clears the flag.
	 */
	static void stopUpdateTimer() {
		CTrackInfo.debugLog();
		if (mUpdater == null) {

			new StringBuilder("AS::StopUpdateTimeSender::mUpdater is null, flag=").append(updateRunning);
			CTrackInfo.debugLog();

			updateRunning = false;

		} else {

			if (mUpdater.isShutdown()) {
				CTrackInfo.debugLog();
			}

			CTrackInfo.debugLog();

			mUpdater.shutdown();
			try {
				CTrackInfo.debugLog();
				mUpdater.awaitTermination(1500, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			updateRunning = false;

			CTrackInfo.debugLog();

		}

	}

	/**
	 * Clears the playing flag in preferences, resets and cancels the sleep timer if one is stored
	 * as running, pushes a final update to the remote UI or to the widgets and uiCallback, then
	 * stops itself. It runs for a null or invalid start intent and when storage is not mounted.
	 */
	private void shutdownService() {

		cancelNotification();
		CTrackInfo.debugLog();

		if (sp != null) {
			clearPlaybackOn(sp);
			// Reads false when the key is missing, so a timer is cancelled only when it was
			// explicitly stored as running.
			boolean timerRunning = sp.getBoolean("prefKeyTimer", false);
			if (timerRunning) {
				com.android.vending.licensing.b.a(sp, "prefKeyTimer", false);
				if (sleepTimer != null) {
					sleepTimer.cancel();
				}
			}
		}

		// The remote UI takes precedence: with a remote callback set and useRemoteUi true, the
		// widgets and uiCallback get no update.
		if (remoteCallback != null && useRemoteUi) {

			remoteCallback.onStringSelected(buildTrackKey(), 42);

		} else {

			if (widgetSmall != null) {
				widgetSmall.updateIfStatusMatches(this, actionUpdateLpt);
			}

			if (widgetLarge != null) {
				widgetLarge.updateForAction(this, actionUpdateLpt);
			}

			if (uiCallback != null) {
				uiCallback.onStringSelected("", 42);
			}

		}

		CTrackInfo.debugLog();
		stopSelf();

	}

	/**
	 * Static synchronized, so it shares the class lock with obtainFramework and creation cannot
	 * interleave with teardown. The framework is stopped and terminated before its AudioTrack is
	 * released. A second call does nothing because commandFramework is already null.
	 */
	private static synchronized void releaseFramework() {

		if (commandFramework != null) {

			commandFramework.Pellatia_Command_Stop(1);

			commandFramework.Pellatia_Command_Terminate();
			// The AudioTrack exists only once startEngineThreads has run.
			if (audioHolder != null) {
				audioHolder.m_atMain.release();
				audioHolder.m_atMain = null;
				audioHolder = null;
			}
			commandFramework = null;
		}

		CTrackInfo.debugLog();
	}

	/**
	 * With prefKeyCodecOption true (the default), iAudioCodec becomes 100 and the result is true;
	 * with it false, iAudioCodec becomes 101 and the result is false. startUpdateTimer reads the
	 * same key negated, so elapsed-time polling runs only on the MediaPlayer path.
	 */
	private boolean isHardwareCodec() {
		if (sp.getBoolean("prefKeyCodecOption", true)) {
			iAudioCodec = 100;
		} else {
			iAudioCodec = 101;
		}

		if (iAudioCodec == 100) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Commits DoingCrossFade as false before the track changes. The second step runs only when
	 * tempCurPlaybackState is 0; the default of -1 means a missing key skips it.
	 */
	private void clearCrossFade() {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("DoingCrossFade", false);
		ed.commit();

		if (sp.getInt("tempCurPlaybackState", -1) == 0) {

			com.android.vending.licensing.b.a(sp, -1);
		}
	}

	/**
	 * Needs audioManager and mediaButtonComponent, which onCreate sets just before calling it. An
	 * exception thrown inside the invoked method is unwrapped: runtime exceptions and errors are
	 * rethrown as they are, and checked ones are wrapped. An access failure is only logged.
	 */
	final void registerMediaButton() {

		try {

			if (registerButtonMethod != null) {
				registerButtonMethod.invoke(audioManager, mediaButtonComponent);
			}

		} catch (InvocationTargetException e) {

			Throwable cause = e.getCause();

			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(e);
			}

		} catch (IllegalAccessException e) {

			new StringBuilder("unexpected ").append(e);
			CTrackInfo.debugLog();
		}
	}

	/**
	 * A null context returns the shared framework, or a fresh instance that is not stored when
	 * none exists. With a context and no framework yet, it compares the saved drive count with the
	 * current drives, sets the database, media and art paths, runs Init, and then pushes the
	 * stored repeat and shuffle modes. Init below zero releases the framework and returns null.
	 */
	public synchronized static CCommandFramework obtainFramework(Context ctxt) {

		if (ctxt == null) {
			if (commandFramework == null) {
				CTrackInfo.debugLog();
				// a temporary instance, not kept as the shared one
				return new CCommandFramework();
			} else {
				// probably already initialized, return the instance
				CTrackInfo.debugLog();

			}
		} else {

			if (commandFramework == null) {

				// The external storage root serves as both the media path and the art path.
				String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				
				filesDirPath = ctxt.getFilesDir().getAbsolutePath();

				commandFramework = new CCommandFramework();
				try {
					ExternalDriveFinder.scanStorageDrives();

					// The first line of this file holds the drive count written by onDestroy. For
					// example, a stored 1 with two drives now found gives 2 > 1 and shows the
					// toast. A missing file on first run, or a non-numeric line, raises an
					// exception that the catch below prints and ignores.
					Scanner scanner = new Scanner(new File(filesDirPath + "/picussdcardstatus"));
					String line;
					try {
						line = scanner.nextLine();
					} finally {
						scanner.close();
					}
					if (ExternalDriveFinder.drives.size() > Integer.parseInt(line)) {
						Toast.makeText(ctxt, ResourceHelper.getString(13260), Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cleared so the next scanStorageDrives call starts from an empty list.
				ExternalDriveFinder.clearDrives();

				commandFramework.Pellatia_Command_SetDatabasePath(filesDirPath);
				commandFramework.Pellatia_Command_SetMediaPath(basePath);
				commandFramework.Pellatia_Command_SetAAPath(basePath);

				int mret = commandFramework.Pellatia_Command_Init();

				if (mret < 0) {

					CTrackInfo.debugLog();

					releaseFramework();

					return null;
				}

				else if (mret == 1) {
					// An Init result of 1 empties both art folders under the package directory,
					// deleting only files the filter accepts.
					clearDirectory(basePath + "/" + CTrackInfo.g_szPackageName + "/internal_aa/");
					clearDirectory(basePath + "/" + CTrackInfo.g_szPackageName + "/external_aa/");
				}

				SharedPreferences so = PreferenceManager.getDefaultSharedPreferences(ctxt);

				CCommandFramework m_CF = commandFramework;
				// Writing the value back stores the default 0 when RepeatMode was missing, so
				// preferences and framework agree.
				int iNewRepeatMode = so.getInt("RepeatMode", 0);
				SharedPreferences.Editor ed1 = so.edit();
				ed1.putInt("RepeatMode", iNewRepeatMode);
				ed1.commit();
				if (m_CF != null) {
					m_CF.Pellatia_Command_SetRepeatMode(iNewRepeatMode);
				}

				m_CF = commandFramework;
				// The repeat-mode variable is reused here to carry the ShuffleOn value, default 0.
				iNewRepeatMode = so.getInt("ShuffleOn", 0);

				new StringBuilder("CShuffleMain::setShuffleMode, static start,iNewShuffleMode=")
						.append(iNewRepeatMode).append(", cf=").append(m_CF);
				CTrackInfo.debugLog();

				SharedPreferences.Editor ed2 = so.edit();
				ed2.putInt("ShuffleOn", iNewRepeatMode);
				ed2.commit();
				if (m_CF != null) {
					m_CF.Pellatia_Command_SetShuffleMode(iNewRepeatMode);
				}

			} else {

				// probably already initialized, return the instance
				CTrackInfo.debugLog();
			}
		}

		return commandFramework;
	}

	public static void setPendingOp(int op) {

		pendingOp = op;
	}

	/**
	 * Shared by onStart and onStartCommand. A null intent or one without ValidStart shuts the
	 * service down. A start while running only reopens serviceReady. Otherwise it obtains the
	 * framework, applies the effect and sort settings, builds the runnable and the handler, and
	 * starts the background thread.
	 */
	private void handleStartIntent(Intent intent) {

		if (intent == null) {

			CTrackInfo.debugLog();
			shutdownService();

		} else {

			boolean start = intent.getBooleanExtra("ValidStart", false);

			if (!start) {

				CTrackInfo.debugLog();
				shutdownService();

			} else {
				if (running) {

					CTrackInfo.debugLog();
					serviceReady = true;
					return;
				}

				CTrackInfo.debugLog();


				// A null result means Init failed and releaseFramework has already cleared the
				// shared field, so the service stops without starting its thread.
				commandFramework = obtainFramework(this);
				if (commandFramework != null) {

					CTrackInfo.debugLog();
				} else {
					stopSelf();
					return;
				}

				EffectsSettings.applyCrossFade(sp, commandFramework);


				// initializing main effects settings
				boolean bToneEnable = EffectsSettings.isToneEnabled(sp);
				// Bass and treble are applied only when tone is enabled. The equalizer call below
				// always runs and passes the enabled flag instead.
				if (bToneEnable) {
					EffectsSettings.applyBassValue(sp, commandFramework);
					EffectsSettings.applyTrebleValue(sp, commandFramework);
				}
				EffectsSettings.applyReverbEnvironment(sp, commandFramework);
				boolean bEqEnable = EffectsSettings.isEqEnabled(sp);
				EffectsSettings.setEqEnabled(sp, commandFramework, bEqEnable, true);
				EffectsSettings.applySoftwareMode(sp, commandFramework);
				EffectsSettings.applyLoudFlag(sp, commandFramework);

				boolean isCarMode = EffectsSettings.isCarModeEnabled(sp);
				EffectsSettings.setCarMode(sp, commandFramework, isCarMode);

				int sortOrder = sp.getInt("prefKeySortOrder", 0);
				commandFramework.Pellatia_Command_SetSortOrder(sortOrder);

				CTrackInfo.prepareImageStorage();

				CTrackInfo.debugLog();
				// Old handler and runnable references are dropped before new ones are built for
				// this start.
				updateRunning = false;
				serviceRunnable = null;
				serviceHandler = null;

				serviceRunnable = new BackgroundPlayerTask(this);
				serviceHandler = new ServiceMessageHandler(this);

				CTrackInfo.debugLog();
				serviceThread = new Thread(serviceRunnable, "ServiceBackgroundThread");
				serviceThread.start();

				// running is set only after the thread has started, so a start that returned early
				// leaves it false and a later start retries the setup.
				running = true;
				serviceReady = true;

				CTrackInfo.debugLog();


			}
		}
	}

	/**
	 * Walks from the last index down, so removing a dead client on RemoteException does not shift
	 * the entries still to be visited. For example, with three clients and index 2 dead, it
	 * removes 2 and then sends to 1 and 0. Any other exception is printed and the client is kept.
	 */
	void sendToClients(Message msg) {

		new StringBuilder("Service::In sendMessageToUI,Size=").append(clients.size());
		CTrackInfo.debugLog();

		for (int i = clients.size() - 1; i >= 0; i--) {

			try {

				CTrackInfo.debugLog();

				if (clients.size() != 0) {

					Messenger messenger = (Messenger) clients.get(i);
					messenger.send(msg);

				} else {

					CTrackInfo.debugLog();
				}

			} catch (RemoteException e) {

				CTrackInfo.debugLog();

				clients.remove(i);

			} catch (Exception e) {

				e.printStackTrace();
				CTrackInfo.debugLog();
			}
		}

	}

	/**
	 * Posts msg to the service's own handler and sends a copy carrying the same data to the bound
	 * clients, as the polling thread does with the engine's events.
	 */
	final void sendHandlerMessage(Message msg) {
		// A Message queued on a Handler cannot be sent again while in use, so a second Message
		// carrying the same data goes to the clients.
		Message copy = new Message();
		copy.setData(msg.getData());

		// serviceHandler exists only after handleStartIntent has completed a start.
		serviceHandler.sendMessage(msg);
		sendToClients(copy);
	}

	/**
	 * Does nothing while a timer runs or when the codec preference is on. Otherwise it schedules
	 * UpdateTimeTask on a new single-thread executor: first after 1000 ms, then every 1000 ms.
	 */
	static void startUpdateTimer(AudioService service) {
		CTrackInfo.debugLog();

		if (updateRunning) {
			CTrackInfo.debugLog();
			CTrackInfo.debugLog();
		} else if (!service.sp.getBoolean("prefKeyCodecOption", true)) {
			// elapsed time is polled once a second while the MediaPlayer path is in use
			mUpdater = Executors.newSingleThreadScheduledExecutor();
			mUpdater.scheduleAtFixedRate(new UpdateTimeTask(service), 1000, 1000, TimeUnit.MILLISECONDS);
			updateRunning = true;
			CTrackInfo.debugLog();
			CTrackInfo.debugLog();
		}
	}

	/**
	 * Replaces the same field as setUiCallback, so whichever of the two is called last wins.
	 */
	public static void setUiCallbackAlt(OnStringSelectedListener selectedListener) {
		uiCallback = selectedListener;

	}

	/**
	 * The filter clearDirectory uses to pick which files to delete.
	 */
	private static FilenameFilter audioFileFilter = new ImageFileFilter();

	/**
	 * Deletes only entries the filter accepts. listFiles returns null for a missing folder or an
	 * I/O error, and then nothing happens. Delete results are not checked.
	 */
	public static void clearDirectory(String dirname) {
		File folder = new File(dirname);
		File[] listOfFiles = folder.listFiles(audioFileFilter);
		if (listOfFiles != null) {
			for (int i = 0; i < listOfFiles.length; i++) {
				listOfFiles[i].delete();
			}
		}

	}

	public static void setCanPlay(boolean i_canPlay) {
		canPlay = i_canPlay;

	}

	/**
	 * Reads false when IsPlaybackOn was never written.
	 */
	public static boolean isPlaybackOn(SharedPreferences sp) {
		return sp.getBoolean("IsPlaybackOn", false);

	}
	
	public static void clearPlaybackOn(SharedPreferences sp)
	{
		SharedPreferences.Editor ed4 = sp.edit();

		ed4.putBoolean("IsPlaybackOn", false);

		ed4.commit();
	}

	public static void setUiCallback(OnStringSelectedListener selectedListener) {
		uiCallback = selectedListener;
		
	}

	/**
	 * False before startEngineThreads has run. Afterwards it reports only on the AV engine thread,
	 * not the other six.
	 */
	public static boolean isEngineAlive() {
		if (engineThread == null) {
			return false;
		}

		return engineThread.isAlive();

	}

	public static boolean isDeselectAllOnFse(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean DeSelectAll = prefs.getBoolean("prefKeyFSEDeSelectAll", false);

		return DeSelectAll;

	}

	/**
	 * Builds seven engine threads and a 44100 Hz, stereo, 16-bit streaming AudioTrack at the
	 * minimum buffer size. The track goes to the framework before any thread starts, so the
	 * threads find it already set. A framework created here skips the path setup and Init done in
	 * obtainFramework.
	 */
	public static void startEngineThreads() {

		engineThread = new Thread(new AVEngineRunnable(), "AV Engine native");
		lyricsThread = new Thread(new LyricsEngineThread(), "Lyrics Engine native");
		aEngineThread = new Thread(new AudioEngineThread(), "AEngine native");
		srcFadeThread = new Thread(new SrcFadingThread(), "Audio SrcFading native");
		ppmThread = new Thread(new PpmThread(), "PPM native");
		uieThread = new Thread(new UIEThreadTask(), "UIE native");
		cfThread = new Thread(new CFThreadTask(), "CF native");

		audioHolder = new CHolderAudioTrack();
		int minSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioHolder.m_atMain = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);

		if (commandFramework == null) {
			commandFramework = new CCommandFramework();
		}

		commandFramework.Pellatia_Command_SetAudioTrack(audioHolder);

		CTrackInfo.debugLog();

		engineThread.start();
		lyricsThread.start();
		aEngineThread.start();
		srcFadeThread.start();
		ppmThread.start();
		uieThread.start();
		cfThread.start();

		serviceReady = true;
		CTrackInfo.debugLog();

	}

	/**
	 * Must receive an Activity, because it casts the context to read and fill that Activity's
	 * intent. When CheckNoRecords returns 0 and the automatic-scan preference is on (with
	 * deselect-all off), it scans each detected drive and sorts the results. Then, if a file
	 * search is pending (status 1), it resolves it into playback extras.
	 */
	public static void initMediaLibrary(Context context) {
		CTrackInfo.debugLog();

		int state = 0;

		state = commandFramework.Pellatia_Command_CheckNoRecords();
		new StringBuilder("getCF::state is ").append(state);
		CTrackInfo.debugLog();

		if (state == 0) {

			isMediaScannerExternal(context);

			if (isDeselectAllOnFse(context)) {

				CTrackInfo.debugLog();
			} else {
				SharedPreferences defShared = PreferenceManager.getDefaultSharedPreferences(context);
				boolean isFSEAuto = defShared.getBoolean("prefKeyFSE0", false);
				if (isFSEAuto) {
					// Timed so scanTime records how long the scan and sort steps took.
					long startTime = System.currentTimeMillis();

					ExternalDriveFinder.scanStorageDrives();
					for (int i = 0; i < ExternalDriveFinder.drives.size(); i++) {
						new StringBuilder("ScanCards.mMounts ").append((String) ExternalDriveFinder.drives.get(i));
						CTrackInfo.debugLog();
					}

					for (int i = 0; i < ExternalDriveFinder.drives.size(); i++) {
						new StringBuilder("ScanCards.mMounts ").append((String) ExternalDriveFinder.drives.get(i));
						CTrackInfo.debugLog();
						// ScanDrive takes no argument, so the media path is switched to each drive
						// before it is scanned.
						commandFramework.Pellatia_Command_SetMediaPath((String) ExternalDriveFinder.drives.get(i));
						commandFramework.Pellatia_Command_ScanDrive();
					}
					ExternalDriveFinder.clearDrives();

					new StringBuilder("AS:: scanDrive::m_CF=").append(commandFramework).append(", context=")
							.append(context);
					CTrackInfo.debugLog();

					commandFramework.Pellatia_Command_Sort(0);
					CTrackInfo.debugLog();
					commandFramework.Pellatia_Command_CheckNoRecords();
					CTrackInfo.debugLog();
					commandFramework.Pellatia_Command_Sort(5);

					SharedPreferences scanPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					// Any stored last-played entry is cleared after a fresh scan.
					if (ResumeBar.hasLastPlayed(scanPrefs)) {
						ResumeBar.clearLastPlayed(scanPrefs);
					}

					scanTime = System.currentTimeMillis() - startTime;
					new StringBuilder("AS:: Load Init scanDrive:: total time#").append(scanTime);
					CTrackInfo.debugLog();
				}
			}

		}

		SharedPreferences defShared = PreferenceManager.getDefaultSharedPreferences(context);

		int FindFileInDatabaseStatus = defShared.getInt("FindFileInDatabaseStatus", 0);

		if (FindFileInDatabaseStatus == 1) {
			String FileNameToSearch = defShared.getString("FileNameToSearch", null);
			String FilePathExcludeName = defShared.getString("FilePathExcludeName", null);
			// A one-element array serves as the out parameter for the list index the search finds.
			int[] curListIndex = new int[1];
			int ret = commandFramework.Pellatia_Command_SearchFileInDB(FileNameToSearch, FilePathExcludeName,
					curListIndex);
			// Result 2 marks the search done, creates the custom playlist 15 from the found index,
			// and points the Activity's intent at playlist 15, index 0. Result 4 marks it done
			// without a match and points the intent at the current playlist and stored index.
			// Other results leave the status at 1, so the search runs again on the next call.
			if (ret == 2) {
				SharedPreferences.Editor ed = defShared.edit();

				ed.putInt("FindFileInDatabaseStatus", 2);
				ed.commit();

				canPlay = true;
				FolderViewUI.reset();
				CTrackInfo.debugLog();
				int nAddedTrackNum = commandFramework.Pellatia_Command_CreateCustomPlayList(
						15, "Open_With", curListIndex, 1, 0);

				new StringBuilder(
						"FavoriteTrackListView:;TouchListView :: Calling Update NowPlaying Playlist Added Cnt=")
						.append(nAddedTrackNum);
				CTrackInfo.debugLog();

				Intent intt = ((Activity) context).getIntent();
				intt.putExtra("CallFromNotification", 6);
				intt.putExtra("PlayListId", 15);
				intt.putExtra("IndexNo", 0);
				intt.putExtra("PlayListName", ResourceHelper.getString(13518));

			} else if (ret == 3) {

			}

			else if (ret == 4) {

				SharedPreferences.Editor ed = defShared.edit();

				ed.putInt("FindFileInDatabaseStatus", 4);
				ed.commit();

				canPlay = false;

				curListIndex[0] = -1;

				CTrackInfo.debugLog();

				Intent intt = ((Activity) context).getIntent();
				intt.putExtra("CallFromNotification", 6);
				intt.putExtra("PlayListId", playListId);
				intt.putExtra("IndexNo", ResumeBar.readInt("IndexNo", PreferenceManager.getDefaultSharedPreferences(context)));
				intt.putExtra("PlayListName", playListName);

			}
		}

		CTrackInfo.debugLog();

	}

	public static void setRemoteCallback(OnStringSelectedListener selectedListener) {
		remoteCallback = selectedListener;

	}

	public static int getPendingOp() {

		return pendingOp;
	}

	/**
	 * Fetches the track path through GetTrackInfo with selector 10, replaces any existing
	 * MediaPlayer, wires its listeners and calls prepareAsync. The 0 returned means preparation
	 * was requested, not that audio is playing. Any exception releases the player and returns -1.
	 */
	private int startTrackPlayback(int i_iTrackId) {
		try {
			String Path = commandFramework.Pellatia_Command_GetTrackInfo(i_iTrackId, 10, "");

			CTrackInfo.debugLog();

			if (mediaPlayer != null) {

				CTrackInfo.debugLog();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				CTrackInfo.debugLog();

			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
			mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(Path);
			mediaPlayer.prepareAsync();
			CTrackInfo.debugLog();
			return 0;
		} catch (Exception ite) {

			if (mediaPlayer != null) {

				CTrackInfo.debugLog();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			return -1;
		}
	}

	/**
	 * Starts the prepared player and tells the framework which track is playing. It does nothing
	 * with no player and always returns 0.
	 */
	static int startMediaPlayer(AudioService service) {
		CTrackInfo.debugLog();

		if (service.mediaPlayer != null) {
			CTrackInfo.debugLog();
			service.mediaPlayer.start();
			commandFramework.Pellatia_Command_Play(service.trackId);
		}

		CTrackInfo.debugLog();
		return 0;
	}

	/**
	 * Returns 0 even when there is no player to seek.
	 */
	static int seekMediaPlayer(AudioService service, int position) {
		CTrackInfo.debugLog();

		if (service.mediaPlayer != null) {
			service.mediaPlayer.seekTo(position);
			CTrackInfo.debugLog();
		}

		CTrackInfo.debugLog();
		return 0;
	}

	/**
	 * Returns true only when the media scanner query yields exactly one row whose volume is
	 * "external". A null cursor, any other row count, or an exception gives false. It needs an
	 * Activity because managedQuery belongs to Activity.
	 */
	private static boolean isMediaScannerExternal(Context context) {

		boolean bExternal = false;

		try {
			Uri fileURI = MediaStore.getMediaScannerUri();
			Cursor c = ((Activity) context).managedQuery(fileURI, new String[]{MediaStore.MEDIA_SCANNER_VOLUME},
					null, null, null);

			if (c != null) {

				if (c.getCount() == 1) {
					c.moveToFirst();

					bExternal = "external".equals(c.getString(0));

				} else {

					bExternal = false;
				}

				c.close();

			} else {

				bExternal = false;
			}

		} catch (Exception ite) {
			ite.printStackTrace();
		}

		return bExternal;
	}

	/**
	 * In both branches it stops the elapsed-time timer and nulls mUpdater, so startUpdateTimer
	 * later builds a new executor. It then sends message 33 with elapseTime 0 to the clients and
	 * always returns 0.
	 */
	final int stopTrack(int iTimeInMilli) {
		CTrackInfo.debugLog();

		if (mediaPlayer != null) {
			new StringBuilder("AS::StopTrack::save time=0");
			CTrackInfo.debugLog();

			CTrackInfo.debugLog();

			stopUpdateTimer();
			mUpdater = null;
			CTrackInfo.debugLog();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

		} else {
			CTrackInfo.debugLog();

			stopUpdateTimer();

			mUpdater = null;
		}

		CTrackInfo.debugLog();
		Bundle bundle = new Bundle();
		Message msg = new Message();

		bundle.putInt("msg", 33);
		bundle.putInt("elapseTime", 0);
		msg.setData(bundle);
		sendToClients(msg);

		CTrackInfo.debugLog();
		return 0;
	}

	static int stopPlayback(AudioService service) {
		return service.stopTrack(0);
	}

	public static boolean canPlay() {
		return canPlay;
	}

	/**
	 * Sort order 1 reverses the step, except on playlist 14, which forces sort order 0. Example:
	 * next (+1) with sort order 1 on playlist 17 sends -1 to the framework and records
	 * shuffleOffset 1. The same press on playlist 5 records -1, and on playlist 14 sends +1 and
	 * records 1.
	 */
	private void changeTrackDirection(int i_iOffset) {

		int sortOrder = sp.getInt("prefKeySortOrder", 0);
		if (playListId == 14)
			sortOrder = 0;

		if (sortOrder == 1)
			i_iOffset *= -1;

		commandFramework.Pellatia_Command_ChangeTrack(i_iOffset, 1);

		// For these four playlists under sort order 1, the reported direction is flipped back to
		// what the user pressed.
		if (sortOrder == 1
				&& (playListId == 21
				|| playListId == 17
				|| playListId == 16 || playListId == 19))
			shuffleOffset = i_iOffset * -1 * 1;
		else
			shuffleOffset = i_iOffset * 1;

		PlayerUI.trackChangeDirection = shuffleOffset;
	}

	public static boolean isRunning() {

		return running;
	}

	public static void clearRemoteCallback() {
		remoteCallback = null;

	}

	/**
	 * Sends code 40 with an empty string, the same pair showNotification sends.
	 */
	public static void sendUiRefresh() {
		if (uiCallback != null) {
			uiCallback.onStringSelected("", 40);
		}

	}

	/**
	 * When SeekListener reports a speed other than 1, the call only resets the seek and returns
	 * without toggling.
	 */
	public final void togglePlayPause() {

		if (SeekListener.getSeekSpeed(sp) != 1) {
			SeekListener.resetSeek(commandFramework, sp, uiCallback);
			return;
		}

		// serviceReady works as a gate against repeated toggles. It is cleared here and set back
		// only while the player's screen is not visible; otherwise a later showNotification call
		// sets it again.
		synchronized (serviceReadyLock) {
			if (serviceReady) {
				serviceReady = false;

				if (com.android.vending.licensing.b.a(sp)) {

					CTrackInfo.debugLog();
					// The resume point is saved after pausing, so it stores the elapsed time at
					// which playback stopped.
					pausePlayback();
					saveResumeTime();
					com.android.vending.licensing.b.a(sp, 0);

				} else {

					com.android.vending.licensing.b.a(sp, 1);
					CTrackInfo.debugLog();

					resumePlayback();
				}

				// Clients receive message 35 with the stored tempCurPlaybackState, or -1 when it
				// is absent.
				Bundle bundle = new Bundle();
				Message msg = new Message();

				bundle.putInt("msg", 35);
				bundle.putInt("newState", sp.getInt("tempCurPlaybackState", -1));
				msg.setData(bundle);
				sendToClients(msg);

				if (uiCallback != null) {
					uiCallback.onStringSelected("", 35);
				}

				if (guiVisible == 0) {

					serviceReady = true;

				}

			} else {
				CTrackInfo.debugLog();
			}
		}

	}

	/**
	 * Applies the sort-order reversal and asks the framework for the next id. A negative id
	 * carries a stop flag in its sign bit. Example: 0x80000005 (-2147483643) masks to track 5 with
	 * trackStopped true. With no clients the service plays or stops the track itself; otherwise it
	 * sends message 3 with the id and the flag.
	 */
	final void changeTrack(int i_iOffset, int i_iForwardFlag) {
		CTrackInfo.debugLog();

		trackStopped = false;

		int sortOrder = sp.getInt("prefKeySortOrder", 0);

		if (sortOrder == 1)
			i_iOffset *= -1;

		trackId = commandFramework.Pellatia_Command_ChangeTrack(i_iOffset, i_iForwardFlag);

		if (trackId < 0) {
			trackId = trackId & 0x7fffffff;
			trackStopped = true;
		}

		new StringBuilder("AS::ChangeTrack::New TrackId=").append(trackId);
		CTrackInfo.debugLog();
		// Stored before any branch, so lptTrackId holds the new id even when playback stops.
		saveTrackId();

		if (clients.size() == 0) {

			// Without bound clients the service owns playback: it prepares the MediaPlayer and
			// refreshes the notification, or on stop it releases the player, removes the
			// notification and clears IsPlaybackOn.
			if (!trackStopped) {
				CTrackInfo.debugLog();
				startTrackPlayback(trackId);
				showNotification();

			} else {

				CTrackInfo.debugLog();
				stopTrack(0);

				cancelNotification();
				SharedPreferences.Editor ed4 = sp.edit();

				ed4.putBoolean("IsPlaybackOn", false);
				ed4.commit();
			}

		} else {

			CTrackInfo.debugLog();
			// sendMessageToUI
			Bundle bundle = new Bundle();
			Message msg = new Message();
			bundle.putInt("msg", 3);
			bundle.putInt("lptTrackId", trackId);
			bundle.putBoolean("StopTrack", trackStopped);
			msg.setData(bundle);
			sendToClients(msg);

		}

		CTrackInfo.debugLog();
	}

	/**
	 * Takes the given player as current. With RepeatMode 2 it restarts the same track from 0 and
	 * sends message 34. Otherwise it releases the player, stops the timer and advances one track
	 * through changeTrack(1, 0).
	 */
	public final void onTrackReady(MediaPlayer i_mp) {

		CTrackInfo.debugLog();

		mediaPlayer = i_mp;

		boolean repeatTrack = sp.getInt("RepeatMode", 0) == 2;

		if (repeatTrack) {

			CTrackInfo.debugLog();

			mediaPlayer.seekTo(0);
			mediaPlayer.start();

			Bundle bundle = new Bundle();
			Message msg = new Message();
			bundle.putInt("msg", 34);
			msg.setData(bundle);
			sendToClients(msg);

		}

		else {

			if (mediaPlayer != null) {

				CTrackInfo.debugLog();

				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;

			}

			CTrackInfo.debugLog();
			stopUpdateTimer();
			mUpdater = null;
			updateRunning = false;
			changeTrack(1, 0);

			CTrackInfo.debugLog();
		}

		CTrackInfo.debugLog();

	}

	/**
	 * Committed synchronously, so showNotification and isPlaybackOnNow read the new value at once.
	 */
	public final void savePlaybackOn(boolean status) {

		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("IsPlaybackOn", status);
		ed.commit();

	}

	/**
	 * Playlists 9 to 12 skip everything, including the final reopening of serviceReady. For other
	 * playlists it posts or updates the notification only while IsPlaybackOn is true, then updates
	 * the remote UI or the widgets, notifies uiCallback, and reopens the gate.
	 */
	public final void showNotification() {

		String CallerName;
		CallerName = getString(R.string.app_name);

		new StringBuilder("In ServiceHandler, SendNotification Playlist ID=").append(playListId);
		CTrackInfo.debugLog();

		if (playListId >= 9
				&& playListId <= 12) {

			new StringBuilder("In ServiceHandler, Notification NOT Sent for Video, Playlist ID=")
					.append(playListId);
			CTrackInfo.debugLog();

		}

		else {

			CTrackInfo.debugLog();

			if (sp.getBoolean("IsPlaybackOn", false)) {

				// The title stays empty when there is no framework or GetTrackInfo returns a
				// negative result.
				Notification note = new Notification(R.drawable.icon, CallerName, 0);
				int NOTIF_ID = 1;

				// FLAG_NO_CLEAR keeps the notification through clear-all; FLAG_AUTO_CANCEL removes
				// it once it is tapped.
				note.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
				Context from = getApplicationContext();
				CharSequence message = CallerName + " Playing";

				String szTitle = "";
				if (commandFramework != null) {
					CTrackInfo songInfo = new CTrackInfo();
					int ret = commandFramework.Pellatia_Command_GetTrackInfo(trackId, songInfo);
					new StringBuilder("In getTitle, szTitle=").append(songInfo.m_sTitle);
					CTrackInfo.debugLog();
					if (ret >= 0)

						szTitle = songInfo.m_sTitle;
				}

				Intent intentBase = new Intent(this, PlayerUI.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing PlayerUI to the front instead of
				// stacking a new one. The extras carry the playlist, track and position.
				intentBase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentBase.putExtra("PlayListId", playListId);
				intentBase.putExtra("PlayListName", playListName);
				intentBase.putExtra("lptTrackId", trackId);
				intentBase.putExtra("ElapsedTime", elapsedTime);

				intentBase.putExtra("CallFromNotification", 1);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentBase, 0);

				note.setLatestEventInfo(from, message, szTitle, contentIntent);

				// startForeground runs once per shown notification; later calls only repost it
				// under the same id 1, which updates the one already shown.
				if (!foregroundShown) {

					foregroundShown = true;
					startForeground(1, note);
					CTrackInfo.debugLog();
				}

				notificationManager.notify(NOTIF_ID, note);

			}

			CTrackInfo.debugLog();

			if (remoteCallback != null && useRemoteUi) {

				// Adds "-1" and the elapsed time as extra fields after the track key.
				String szRemoteCallbackMsg = buildTrackKey() + CTrackInfo.STR_FIELD_SEPARATOR 
						+ "-1"
						+ CTrackInfo.STR_FIELD_SEPARATOR + elapsedTime;
				remoteCallback.onStringSelected(szRemoteCallbackMsg, 42);

			} else {

				persistTrackState();

				widgetSmall.updateIfStatusMatches(this, actionUpdateLpt);
				widgetLarge.updateForAction(this, actionUpdateLpt);
			}

			if (uiCallback != null) {
				uiCallback.onStringSelected("", 40);
				uiCallback.onStringSelected("", 42);
			}

			serviceReady = true;

		}

	}

	public final void saveTrackId() {

		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("lptTrackId", trackId);
		new StringBuilder("Service::SetTrackID::TrackID=").append(trackId);
		CTrackInfo.debugLog();
		ed.commit();
	}

	/**
	 * Synchronized on the service instance, so concurrent callers commit one resume time at a
	 * time.
	 */
	public final synchronized void saveResumeTime() {

		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("lptResumeTime", elapsedTime);
		new StringBuilder("AS::SetElapseTime=Resumetime=").append(elapsedTime);
		CTrackInfo.debugLog();
		ed.commit();
	}

	public final boolean isPlaybackOnNow() {
		return sp.getBoolean("IsPlaybackOn", false);
	}

	/**
	 * Acts only while playing. It pauses through the framework when the codec preference is on,
	 * otherwise through the MediaPlayer. It then stores the paused state, saves the track state
	 * and updates the remote UI or the widgets. The notification is left as it is.
	 */
	public final void pausePlayback() {

		if (playing) {
			if (isHardwareCodec()) {

				if (commandFramework != null) {
					commandFramework.Pellatia_Command_Pause();
				}

			} else if (mediaPlayer != null) {
				mediaPlayer.pause();
			}

			com.android.vending.licensing.b.a(sp, false);
			playing = false;
			savePlaybackOn(playing);
			persistTrackState();

			if (remoteCallback != null && useRemoteUi) {

				String szRemoteCallbackMsg = buildTrackKey();
				remoteCallback.onStringSelected(szRemoteCallbackMsg, 42);

			} else {

				if (widgetSmall != null) {
					widgetSmall.updateIfStatusMatches(this, actionUpdateLpt);
				}

				if (widgetLarge != null) {
					widgetLarge.updateForAction(this, actionUpdateLpt);
				}

				if (uiCallback != null) {

					uiCallback.onStringSelected("", 42);
				}

			}

		}

	}

	/**
	 * On the framework path, a playlist whose track count is zero or below shows a toast and
	 * returns before any state changes. Otherwise it plays trackId, or restarts the MediaPlayer on
	 * the other path. It then stores the playing state and updates every UI.
	 */
	public final void resumePlayback() {
		if (isHardwareCodec()) {

			if (commandFramework != null) {

				int nTrackCnt = commandFramework.Pellatia_Command_GetTrackCount(playListId, playListName);

				if (nTrackCnt <= 0) {
					String szToastMsg;
					// The toast text comes from a ResourceHelper format string filled with the
					// playlist name.
					szToastMsg = String.format(ResourceHelper.getString(13499),
							playListName);
					Toast.makeText(this, szToastMsg, Toast.LENGTH_SHORT).show();
					return;
				} else {
					commandFramework.Pellatia_Command_Play(trackId);

				}
			}

		} else if (mediaPlayer != null) {
			mediaPlayer.start();
		}

		com.android.vending.licensing.b.a(sp, true);
		playing = true;

		savePlaybackOn(playing);
		persistTrackState();

		if (remoteCallback != null && useRemoteUi) {

			String szRemoteCallbackMsg = buildTrackKey();
			remoteCallback.onStringSelected(szRemoteCallbackMsg, 42);

		} else {

			if (widgetSmall != null) {
				widgetSmall.updateIfStatusMatches(this, actionUpdateLpt);
			}

			if (widgetLarge != null) {
				widgetLarge.updateForAction(this, actionUpdateLpt);
			}

			if (uiCallback != null) {

				uiCallback.onStringSelected("", 42);
			}

		}

		// The notification is refreshed only while the player's screen is not visible.
		if (guiVisible == 0) {
			showNotification();
		}

	}

	/**
	 * Needs serviceReady and a non-empty playlist. It closes the gate, clears cross-fade, steps +1
	 * and resets any seek. The gate stays closed until something sets serviceReady again, such as
	 * showNotification.
	 */
	public final void nextTrack() {
		if (serviceReady) {
			int nTrackCnt = commandFramework.Pellatia_Command_GetTrackCount(playListId, playListName);


			if (nTrackCnt <= 0) {

				CTrackInfo.debugLog();

			} else {
				serviceReady = false;
				clearCrossFade();
				changeTrackDirection(1);
				SeekListener.resetSeek(commandFramework, sp, uiCallback);
			}
		} else {
			CTrackInfo.debugLog();
		}
	}

	/**
	 * Same as nextTrack, but steps -1.
	 */
	public final void previousTrack() {
		if (serviceReady) {

			int nTrackCnt = commandFramework.Pellatia_Command_GetTrackCount(playListId, playListName);
			if (nTrackCnt <= 0) {

				CTrackInfo.debugLog();

			} else {
				serviceReady = false;
				clearCrossFade();
				changeTrackDirection(-1);
				SeekListener.resetSeek(commandFramework, sp, uiCallback);
			}
		} else {
			CTrackInfo.debugLog();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {

		CTrackInfo.debugLog();
		// A binding intent that names a playlist sets it; the player's binding carries none, so
		// the current one stays. Every client gets the same Messenger created in onCreate.
		playListId = arg0.getIntExtra("PlayListId", playListId);
		new StringBuilder("In OnBind, PL_ID=").append(playListId).append(", PL_NAME=").append(playListName)
				.append(", TrackID=").append(trackId);
		CTrackInfo.debugLog();

		// Depends on onCreate having built the static messenger.
		return messenger.getBinder();
	}

	/**
	 * Builds state in order: preferences, the lock-screen and shutdown receivers, the messenger,
	 * the command receiver, defaults, the notification and telephony managers, then the media
	 * button. running is reset so the next valid start rebuilds the framework setup. If storage is
	 * not mounted, the service shuts down at once.
	 */
	@Override
	public void onCreate() {

		CTrackInfo.debugLog();
		ResourceHelper.getInstance(this);

		// A result of 0 from initCommandFramework only shows a toast; creation continues.
		if (CTrackInfo.initCommandFramework(this) == 0) {
			Toast.makeText(this, ResourceHelper.getString(13344), Toast.LENGTH_SHORT).show();

		}

		// Assigned before the lock-screen check and before shutdownService, both of which read it.
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		boolean bLockScreenEnable = sp.getBoolean("prefKeyLockScreen", true);

		if (bLockScreenEnable) {

			if (lockScreenReceiver == null) {
				lockScreenReceiver = new ScreenOnReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.SCREEN_ON");
				filter.addAction("android.intent.action.SCREEN_OFF");
				registerReceiver(lockScreenReceiver, filter);
			}

		}

		shutdownReceiver = new ShutdownReceiver();
		IntentFilter shutdown = new IntentFilter();
		shutdown.addAction("android.intent.action.ACTION_SHUTDOWN");

		registerReceiver(shutdownReceiver, shutdown);

		// Init service messenger for remote binding
		messenger = new Messenger(new ServiceHandler(this));

		initialized = true;
		running = false;

		IntentFilter f = new IntentFilter();

		f.addAction(actionServiceCommand);
		f.addAction(actionTogglePlayPause);
		f.addAction(actionNext);
		f.addAction(actionPrev);
		f.addAction(actionTogglePlayFrom);
		f.addAction(actionToggleRepeat);
		f.addAction(actionToggleShuffle);
		f.addAction(actionTimerCommand);
		f.addAction(actionTimerCancel);
		f.addAction(actionLockScreenRegister);
		f.addAction(actionLockScreenUnregister);
		f.addAction(actionUpdate);
		f.addAction(actionSetTrackInfo);
		registerReceiver(controlReceiver, f);

		// With the last argument false, default preference values are written only if they were
		// never applied before.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);



		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



		// Telephony manager to detect phone state changes
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new CallStateListener(this);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Clears any foreground state left from an earlier instance before a notification is
		// shown.
		stopForeground(true);


		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonComponent = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());

		registerMediaButton();

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			CTrackInfo.debugLog();
			shutdownService();


		}

		CTrackInfo.debugLog();


	}

	/**
	 * Rewrites the drive-status file: the count on the first line, then one drive per line, for
	 * obtainFramework to compare on the next run. It then cancels the notification and releases
	 * every receiver, the media button and the phone listener. Framework teardown runs only if
	 * this instance completed a start.
	 */
	@Override
	public void onDestroy() {
		CTrackInfo.debugLog();

		super.onDestroy();

		if (filesDirPath != null) {

			File picussdcardstatus = new File(filesDirPath, "picussdcardstatus");
			FileWriter fr = null;
			try {

				// FileWriter truncates the file, so the old count and list are replaced and not
				// appended to.
				fr = new FileWriter(picussdcardstatus);
				ExternalDriveFinder.scanStorageDrives();

				fr.write("" + ExternalDriveFinder.drives.size());
				fr.append("\n");

				for (int i = 0; i < ExternalDriveFinder.drives.size(); i++) {
					new StringBuilder("ScanCards.mMounts ").append((String) ExternalDriveFinder.drives.get(i));
					CTrackInfo.debugLog();
					fr.append((String) ExternalDriveFinder.drives.get(i));
					fr.append("\n");

				}
				
				fr.flush();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			ExternalDriveFinder.clearDrives();

		}

		cancelNotification();

		unregisterReceiver(shutdownReceiver);

		try {

			// Uses the same unwrapping of reflective exceptions as registerMediaButton.
			if (unregisterButtonMethod != null) {
				unregisterButtonMethod.invoke(audioManager, mediaButtonComponent);
			}

		} catch (InvocationTargetException e) {

			Throwable cause = e.getCause();

			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(e);
			}

		} catch (IllegalAccessException e) {

			new StringBuilder("unexpected ").append(e);
			CTrackInfo.debugLog();
		}

		unregisterReceiver(controlReceiver);

		if (lockScreenReceiver != null) {
			unregisterReceiver(lockScreenReceiver);
			lockScreenReceiver = null;
		}

		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		// The background thread is interrupted and polling stopped before releaseFramework, so
		// neither keeps using the framework it terminates.
		if (initialized && running) {

			CTrackInfo.debugLog();
			serviceThread.interrupt();
			commandFramework.Pellatia_Command_TerminatePollUpdates();

			CTrackInfo.debugLog();
			new StringBuilder("Service::OnDestroy: TrackID=").append(trackId);
			CTrackInfo.debugLog();


			initialized = false;
			running = false;

			savePlaybackOn(false);

			CTrackInfo.debugLog();

			releaseFramework();


		} else {

			CTrackInfo.debugLog();

		}

		CTrackInfo.debugLog();



	}

	/**
	 * Rebinding after an unbind drops the single stored client, which belongs to the previous
	 * binding. An intent without MessengerObj leaves the list as it is.
	 */
	@Override
	public void onRebind(Intent intent) {
		CTrackInfo.debugLog();

		Messenger messenger = (Messenger) intent.getParcelableExtra("MessengerObj");
		if (messenger == null) {

			CTrackInfo.debugLog();

		} else {
			if (clients.size() == 1 && hasUnbound) {
				clients.remove(0);
			}
			new StringBuilder("In OnReBind, Messenger found, size = ").append(clients.size());
			CTrackInfo.debugLog();
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		CTrackInfo.debugLog();

		handleStartIntent(intent);

		CTrackInfo.debugLog();

	}

	/**
	 * START_STICKY lets the system recreate the service and call this with a null intent, which
	 * handleStartIntent treats as a shutdown.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		new StringBuilder("AS::onStartCommand::start, flags=").append(flags);
		CTrackInfo.debugLog();

		handleStartIntent(intent);

		CTrackInfo.debugLog();

		return START_STICKY;
	}

	/**
	 * Returning true asks the system to call onRebind, not onBind, for later bindings.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		CTrackInfo.debugLog();

		hasUnbound = true;

		return true;
	}

	/**
	 * Only while the gate is open: asks the framework to play from elapsedTime and sends that time
	 * as text to the remote UI with code 43.
	 */
	public final void playFromPosition() {
		if (serviceReady) {

			int successStatus = commandFramework.Pellatia_Command_PlayFrom(elapsedTime);

			if (remoteCallback != null && useRemoteUi) {

				Integer iElapsedTime = elapsedTime;
				String szRemoteCallbackMsg = "" + iElapsedTime;
				remoteCallback.onStringSelected(szRemoteCallbackMsg,
						43);

			}

		} else {
			CTrackInfo.debugLog();
		}

	}

	/**
	 * Toggles shuffle through a ShuffleModeController built without a UI over the shared framework
	 * and preferences.
	 */
	public final void loadPlaylist() {
		new ShuffleModeController(null, commandFramework, sp).toggle(null);

	}

	/**
	 * Advances the repeat mode through a RepeatModeController.
	 */
	public final void scanMediaLibrary() {

		new RepeatModeController(null, this).cycleRepeatMode();

	}

	/**
	 * GetTrackInfo with selector 9 writes the track's list index into out[0]. The index, ids, name
	 * and resume time are then committed together with the present flag.
	 */
	public final void saveLastPlayed() {

		CTrackInfo songinfo = new CTrackInfo();
		songinfo.reset();

		songinfo.m_iTrackId = trackId;
		songinfo.m_iElapsedTime = elapsedTime;

		int[] out = new int[1];
		commandFramework.Pellatia_Command_GetTrackInfo(songinfo.m_iTrackId, 9,
				out);

		new StringBuilder("AS::SaveLPT::m_iCurPlayListIndex").append(out[0]);
		CTrackInfo.debugLog();

		new StringBuilder("AS::SaveLPT::m_iTrackId").append(trackId);
		CTrackInfo.debugLog();

		SharedPreferences.Editor ed1 = sp.edit();
		ed1.putBoolean("LastPlayedTrackInfoPresent", true);
		ed1.putInt("lptResumeTime", elapsedTime);
		ed1.putInt("lptTrackId", songinfo.m_iTrackId);
		ed1.putInt("PlayListId", playListId);
		ed1.putInt("IndexNo", out[0]);
		ed1.putString("PlayListName", playListName);
		ed1.commit();

	}

	/**
	 * Returns "id, separator, playlist name, separator, title". A null playListName appears as the
	 * text "null" through string concatenation.
	 */
	public final String buildTrackKey() {
		String szTrackKey = "";

		CTrackInfo songinfo = new CTrackInfo();
		songinfo.reset();
		songinfo.m_iTrackId = trackId;
		songinfo.m_iElapsedTime = elapsedTime;

		commandFramework.Pellatia_Command_GetTrackInfo(trackId, songinfo);

		szTrackKey = trackId + CTrackInfo.STR_FIELD_SEPARATOR + playListName + CTrackInfo.STR_FIELD_SEPARATOR + songinfo.m_sTitle;

		return szTrackKey;

	}

	public final String buildTrackKeyWithSuffix() {
		String szTrackKey = "";
		szTrackKey = buildTrackKey();
		szTrackKey = szTrackKey + CTrackInfo.STR_FIELD_SEPARATOR + "-1";

		return szTrackKey;

	}

	/**
	 * Gathers the list index and track details from the framework and puts them, with playlist and
	 * position, into an Intent that only carries extras for ResumeBar.saveLastPlayed. A missing
	 * framework is replaced with a bare instance first.
	 */
	public final void persistTrackState() {

		CTrackInfo songinfo = new CTrackInfo();
		songinfo.reset();

		songinfo.m_iTrackId = trackId;
		songinfo.m_iElapsedTime = elapsedTime;

		int[] out = new int[1];
		if (commandFramework == null) {

			commandFramework = new CCommandFramework();

		}

		commandFramework.Pellatia_Command_GetTrackInfo(songinfo.m_iTrackId,
				9, out);

		commandFramework.Pellatia_Command_GetTrackInfo(trackId, songinfo);

		new StringBuilder("AS::SaveLPT::m_iCurPlayListIndex").append(out[0]);
		CTrackInfo.debugLog();

		new StringBuilder("AS::SaveLPT::m_iTrackId").append(trackId);
		CTrackInfo.debugLog();

		Intent intt = new Intent();
		intt.putExtra("PlayListId", playListId);
		intt.putExtra("PlayListName", playListName);
		intt.putExtra("IndexNo", out[0]);

		intt.putExtra("lptTrackId", trackId);
		intt.putExtra("lptResumeTime", elapsedTime);

		intt.putExtra("lptTitle", songinfo.m_sTitle);
		intt.putExtra("lptAlbum", songinfo.m_sAlbum);
		intt.putExtra("lptArtist", songinfo.m_sArtist);

		ResumeBar.saveLastPlayed(intt, sp);

	}

	/**
	 * The null check covers calls made before onCreate has fetched the manager. Id 1 matches the
	 * id showNotification posts under.
	 */
	public final void cancelNotification() {
		if (foregroundShown) {

			stopForeground(true);
			foregroundShown = false;
		}

		if (notificationManager != null) {
			notificationManager.cancel(1);
		}

	}

}

/*
 * Shows a full-screen player over the lock screen: album art, title, playlist name, elapsed and
 * total time, transport, shuffle, repeat and unlock buttons, and a clock. onResume registers this
 * activity as the audio service's remote callback, sets AudioService.useRemoteUi and disables the
 * system keyguard through a KeyguardLock. releaseKeyguard() undoes these steps; it runs from
 * onStop while useRemoteUi is set, and from onPause when the service is closing. The service
 * pushes messages through onStringSelected, keyed by modes 41, 42 and 43, which update the fields
 * and views. Only volume keys reach the default key handling.
 */
package com.pellatia.library;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.RepeatModeController;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.ShuffleModeController;

import java.util.Calendar;

public class LockScreen extends Activity implements ListenerMarker,
		OnStringSelectedListener {

	private FrameLayout rootFrame;
	private LinearLayout contentLayout;
	private ImageButton unlockButton;
	ImageButton playButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton shuffleButton;
	private ImageButton repeatButton;
	private ImageView albumArtView;
	private TextView titleView;
	private TextView playlistView;
	private FrameLayout albumArtContainer;
	private TextView timeView;
	KeyguardManager keyguardManager;
	/**
	 * Non-null only between onResume disabling the keyguard and releaseKeyguard re-enabling it;
	 * both methods test it, so each step runs once per cycle.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	private TelephonyManager telephonyManager;
	/**
	 * register() runs when the keyguard is disabled and unregister() when it is re-enabled.
	 */
	ClockReceiverManager keyguardHelper;
	TextView elapsedView;
	TextView totalView;
	private String trackTitle;
	String playlistName;
	private ShuffleModeController shuffleController;
	private RepeatModeController repeatController;
	/**
	 * Set in onCreate from ResumeBar.hasLastPlayed; when true, the last played title and playlist
	 * name are read back from prefs for the first display.
	 */
	private boolean wasPlaying;
	private CCommandFramework framework;
	private String currentTime;
	SharedPreferences prefs;
	int playlistId;
	/**
	 * First read from prefs in onCreate and later replaced by mode 42 messages; mode 43 and the
	 * album art lookup both use it.
	 */
	int trackId;
	boolean isPlaying;
	SeekBar progressBar;
	int positionValue;
	/**
	 * Total time of the current track from mode 43, also used as the progress bar maximum.
	 */
	int trackDuration;
	/**
	 * Created on the first onResume and never cleared in this class, so the timer task starts once
	 * per activity instance.
	 */
	LockScreenTimerTask loadTask;

	// Shows the drawable opposite to the one chosen by updatePlayButton()
	static void updatePlayButtonToggled(LockScreen screen) {
		// Refreshes isPlaying from prefs before choosing the drawable, as updatePlayButton() does.
		screen.isPlaying = AudioService.isPlaybackOn(screen.prefs);

		if (screen.isPlaying)
			screen.playButton.setImageDrawable(ResourceHelper.getInstance(screen).getDrawable(
					2328));
		else
			screen.playButton.setImageDrawable(ResourceHelper.getInstance(screen).getDrawable(
					2317));

	}

	/**
	 * Shows drawable 2317 while prefs report playback on and 2328 otherwise; called from onCreate
	 * and at the end of every onStringSelected.
	 */
	private void updatePlayButton() {
		isPlaying = AudioService.isPlaybackOn(prefs);

		if (isPlaying)
			playButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(
					2317));
		else
			playButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(
					2328));

	}

	/**
	 * Finishes the screen once the device is out of keyguard restricted input mode. If the lock is
	 * held, it re-enables the system keyguard and unregisters the helper, then stops routing
	 * service messages here. With playback off, it also sets the pending operation to 0. finish()
	 * does not return early, so the cleanup after it always runs.
	 */
	final void releaseKeyguard() {

		if (!keyguardManager.inKeyguardRestrictedInputMode()) {
			finish();
		}

		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
			Log.d("Info.LockScreen", "Reenabled keyguard.");
			keyguardHelper.unregister();

		}
		AudioService.useRemoteUi = false;
		AudioService.clearRemoteCallback();
		if (!AudioService.isPlaybackOn(prefs))
			AudioService.setPendingOp(0);
	}

	/**
	 * Reads the network operator name only when the SIM is ready, and the SIM operator name only
	 * when the former is null.
	 */
	protected final void checkSimState() {
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			if (telephonyManager.getNetworkOperatorName() == null) {
				telephonyManager.getSimOperatorName();
			}
		}
	}

	/**
	 * actionId carries the message text and modeValue its kind: 41 is described below, 43 carries
	 * elapsed seconds and 42 carries a track record. Whatever the mode, the play button, title and
	 * playlist views are refreshed at the end, even after finish() in mode 41.
	 */
	@Override
	public final void onStringSelected(String actionId, int modeValue) {

		// Mode 41 (the sleep timer ran out) sends the service an update with the current
		// playlist, index and track, which it stores and shows on the widgets.
		// FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime.
		if (modeValue == 41) {

			Intent sdintent = new Intent(AudioService.actionUpdate);

			sdintent.putExtra("PlayListId", playlistId);					
			sdintent.putExtra("IndexNo",  ResumeBar.readInt("IndexNo", prefs));

			sdintent.putExtra("PlayListName", ResumeBar.readString("PlayListName", prefs) );

			sdintent.putExtra("lptTrackId", trackId);
			sdintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			sendBroadcast(sdintent);
			// Calls b.a with "prefKeyTimer" and false, then returns result 1006.
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006);

			finish();

		}

		if (modeValue == 43) {
			// The text is whole elapsed seconds; text that is not a number makes parseInt throw
			// NumberFormatException.
			int seconds = Integer.parseInt(actionId);
		
			// Track info is fetched on each mode 43 message, so the bar maximum follows the
			// current track's total time.
			CTrackInfo info = new CTrackInfo();
			framework.Pellatia_Command_GetTrackInfo(trackId,info );
			trackDuration = info.m_iTotalTime;
			progressBar.setMax(info.m_iTotalTime);
			

			String currentTimeStr = CTrackInfo
					.formatTime(seconds);

			String trackTimeStr = CTrackInfo.formatTime(trackDuration);

			// runOnUiThread runs the task at once when already on the UI thread and posts it
			// otherwise.
			runOnUiThread(new LockScreenInfoUpdateTask(this,currentTimeStr,trackTimeStr,seconds));
		
		}
		// Track info message
		if (modeValue == 42) {
			// Fields by position: 0 track id, 1 playlist name, 2 title, 3 sdcard flag, 4 elapsed
			// seconds. With three fields the title is set and sdcard stays false. With five or
			// more, field 3 is ignored and the elapsed time is shown. An empty text gives one
			// empty field, and parseInt throws.
			String[] parts = actionId.split(CTrackInfo.STR_FIELD_SEPARATOR);
			int sz = parts.length;
			boolean sdcard = false;
			if (sz == 1) {
				trackId = Integer.parseInt(parts[0]);
				playlistName = "";
				trackTitle = "";
				sdcard = false;

			} else if (sz == 2) {
				trackId = Integer.parseInt(parts[0]);
				playlistName = parts[1];
				trackTitle = "";
				sdcard = false;

			} else if (sz == 3) {
				trackId = Integer.parseInt(parts[0]);
				playlistName = parts[1];
				trackTitle = parts[2];
				sdcard = false;

			}

			else if (sz == 4) {
				trackId = Integer.parseInt(parts[0]);
				playlistName = parts[1];
				trackTitle = parts[2];
				// Only a four-field record can set sdcard, and any nonzero value in field 3 does
				// so.
				sdcard = Integer.parseInt(parts[3]) != 0;

			} else if (sz >= 5) {
				trackId = Integer.parseInt(parts[0]);
				playlistName = parts[1];
				trackTitle = parts[2];

				int seconds = Integer.parseInt(parts[4]);
			

				String currentTimeStr = CTrackInfo.formatTime(seconds);
				
				runOnUiThread(new LockScreenProgressUpdateTask(this,currentTimeStr,seconds));

			}
			CTrackInfo.debugLog();

			// Now lets set the album art
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			int wid = dm.widthPixels;
			int hgt = dm.heightPixels;

			boolean isResourcePhoto[] = new boolean[1];

			// The frame is resized to the full screen width and half its height before a bitmap of
			// that size is fetched; on a 1080x1920 screen both are 1080x960.
			ViewGroup.LayoutParams radioParams = albumArtContainer
					.getLayoutParams();
			radioParams.width = wid;
			radioParams.height = (int) (hgt * 0.5F);

			albumArtContainer.setLayoutParams(radioParams);
			wid = radioParams.width;
			hgt = radioParams.height;
			Bitmap tb = AlbumArtFadeTask.getImageFromMedia(this, framework,
					trackId, wid, hgt, isResourcePhoto);
			// When no bitmap comes back, the previous art stays in place.
			if (null != tb) {
				albumArtView.setImageBitmap(tb);

				CTrackInfo.debugLog();
			}

			titleView.setText(trackTitle);
			playlistView.setText(playlistName);

			// Skip to the adjacent track
			if (sdcard) {
				Toast.makeText(
						this,
						ResourceHelper.getInstance(this).getLabel(
								13502), Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(this,
						ResourceHelper.getInstance(this).getLabel(
								13503), Toast.LENGTH_SHORT)
						.show();

				// Sort order 0 clicks next and any other value clicks previous; performClick runs
				// the same listener a tap would.
				int sortOrder = prefs.getInt("prefKeySortOrder", 0);

				if (sortOrder == 0) {
					nextButton.performClick();
				} else

					prevButton.performClick();

			}

		}

		updatePlayButton();
		titleView.setText(trackTitle);
		playlistView.setText(playlistName);

	}

	/**
	 * Builds hh:mm:ss with each part zero-padded to two digits. Calendar.HOUR is the 12-hour
	 * field, so 13:05:07 shows as 01:05:07 and noon shows as 00.
	 */
	final void updateClock() {

		Calendar cal = Calendar.getInstance();
		int secs = cal.get(Calendar.SECOND);
		int mins = cal.get(Calendar.MINUTE);
		int hours = cal.get(Calendar.HOUR);

		currentTime = (hours < 10) ? "0" + hours : hours + "";
		currentTime += ":";
		currentTime += (mins < 10) ? "0" + mins : mins + "";
		currentTime += ":";
		currentTime += (secs < 10) ? "0" + secs : secs + "";
		timeView.setText(currentTime);
	}

	/**
	 * Gets the keyguard, telephony and preference services and the framework from AudioService,
	 * then places the inflated layout in a LockScreenLayout inside a FrameLayout set as content.
	 * It finds the views, installs listeners and controllers, and sizes the rows as fractions of
	 * the screen height. It then shows the last track from prefs when one exists, and once more
	 * whatever trackId holds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		framework = AudioService.obtainFramework(this);

		keyguardHelper = new ClockReceiverManager(
				this, this);

		contentLayout = new LockScreenLayout(
				this, this);
		contentLayout.setId(0); // an id genuinely is required for
		// onSaveInstanceState() to work

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getLayoutInflater().inflate(R.layout.lock_screen, contentLayout, true);

		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		// Focus is kept on the container itself, and none of its child views can take it.
		contentLayout
				.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
		rootFrame = new FrameLayout(this);
		rootFrame.addView(contentLayout);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_KEYGUARD,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.OPAQUE);

		lp.setTitle("Keyguard");
		setContentView(rootFrame, lp);

		RelativeLayout rootMain = (RelativeLayout) findViewById(R.id.lockscreen_rl_rootMain);

		rootMain.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(
				2076));

		final LockScreenOpenListener onRecentSearch = new LockScreenOpenListener(this);

		final LockScreenPlayListener playListener = new LockScreenPlayListener(this);

		final LockScreenNextListener nextTrackListener = new LockScreenNextListener(this);

		final LockScreenPreviousListener prevTrackListener = new LockScreenPreviousListener(this);
		
		progressBar = (SeekBar) findViewById(R.id.puib_sb_progress);
		
		// The old drawable's bounds are read first and put back on drawable 2411 after the swap.
		// The thumb becomes transparent, so only the track shows.
		Rect r = progressBar.getProgressDrawable().getBounds();
		progressBar.setProgressDrawable(ResourceHelper.getInstance(this).getDrawable(
				2411));
	
		progressBar.setProgress(10);
		progressBar.setProgress(20);
		
		progressBar.getProgressDrawable().setBounds(r);
		progressBar.setThumb(new ColorDrawable(
		Color.TRANSPARENT)
		);
		
	
		
		progressBar.setOnSeekBarChangeListener(new LockScreenSeekListener(this));
		progressBar.setOnClickListener(new LockScreenSeekBarClickListener(this));
		 // Full screen size in pixels for the row sizing below; the later art block reuses wid and
		 // hgt for the frame size.
		 DisplayMetrics dm = this.getResources().getDisplayMetrics();
		 int wid = dm.widthPixels;
		 int hgt = dm.heightPixels;
		unlockButton = (ImageButton) findViewById(R.id.Unlock);

		unlockButton.setOnClickListener(onRecentSearch);

		playButton = (ImageButton) findViewById(R.id.widget_play);

		albumArtView = (ImageView) findViewById(R.id.widget_aa);

		nextButton = (ImageButton) findViewById(R.id.next);

		prevButton = (ImageButton) findViewById(R.id.prev);

		titleView = (TextView) findViewById(R.id.widget_title);

		playlistView = (TextView) findViewById(R.id.widget_playlist);

		albumArtContainer = (FrameLayout) findViewById(R.id.Album_art);

		repeatButton = (ImageButton) findViewById(R.id.repeat);

		shuffleButton = (ImageButton) findViewById(R.id.shuffle);

		elapsedView = (TextView) findViewById(R.id.puip_tv_timeElapsed);
		totalView = (TextView) findViewById(R.id.puip_tv_timeTotal);

		timeView = (TextView) findViewById(R.id.tvtime);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		shuffleController = new ShuffleModeController(shuffleButton, framework,
				prefs);
		shuffleController.updateIcon();

		repeatController = new RepeatModeController(repeatButton,
				this.getApplicationContext());

		repeatController.updateRepeatLabel();

		titleView.setTextColor(ResourceHelper.getInstance(this).getColor(
				4516));
		playlistView.setTextColor(ResourceHelper.getInstance(this).getColor(
				4516));
		
		elapsedView.setTextColor(ResourceHelper.getInstance(this).getColor(
				4516));
		totalView.setTextColor(ResourceHelper.getInstance(this).getColor(
				4516));
		
		RelativeLayout trackInfo = (RelativeLayout) findViewById(R.id.Track_info);
		
		 RelativeLayout controlButton = (RelativeLayout) findViewById(R.id. control_button);
		 
		 RelativeLayout widgetLayout = (RelativeLayout) findViewById(R.id. widget42);
		 // Row heights follow the screen height: track info 10%, controls 15% and widget 15%. On a
		 // 1920-pixel screen that gives 192, 288 and 288.
		 ViewGroup.LayoutParams trackInfoParams = trackInfo
					.getLayoutParams();
		 trackInfoParams.height = (int) (0.1F * hgt);
		 
		 trackInfo.setLayoutParams(trackInfoParams);
		 
		 
		 ViewGroup.LayoutParams controlButtonParams = controlButton.getLayoutParams();
		 controlButtonParams.height = (int) (hgt * 0.15F);
		 controlButton.setLayoutParams(controlButtonParams);
		 
		 ViewGroup.LayoutParams widgetLayoutParams = widgetLayout.getLayoutParams();
		 widgetLayoutParams.height = (int) (hgt * 0.15F);
		 widgetLayout   .setLayoutParams(widgetLayoutParams);
		 
		 
		// These defaults are read whether or not anything was played; the wasPlaying block
		// re-reads the same keys and adds title and playlist name.
		trackId = ResumeBar.readInt("lptTrackId", prefs);
		 
		playlistId = 	ResumeBar.readInt("PlayListId",prefs);

		isPlaying = prefs.getBoolean("IsPlaybackOn", false);

		wasPlaying = ResumeBar.hasLastPlayed(prefs);
		
		updatePlayButton();

		if (null != nextButton)
			nextButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(
					2256));

		if (null != prevButton)
			prevButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(
					2352));

		if (null != unlockButton)
			unlockButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(
					2213));

		playButton.setOnClickListener(playListener);

		nextButton.setOnClickListener(nextTrackListener);

		prevButton.setOnClickListener(prevTrackListener);

		if (wasPlaying) {

			playlistId = ResumeBar.readInt("PlayListId",prefs);

			trackTitle = ResumeBar.readString("lptTitle", prefs);
			
			// indexNo first carries the track id into trackId, then takes the IndexNo value.
			int indexNo = ResumeBar.readInt("lptTrackId", prefs);
			trackId = indexNo;

			 indexNo = ResumeBar.readInt("IndexNo", prefs);

			 playlistName = ResumeBar.readString("PlayListName",prefs);

			// Now lets set the album art
			
			boolean isResourcePhoto[] = new boolean[1];

			ViewGroup.LayoutParams radioParams = albumArtContainer
					.getLayoutParams();
			radioParams.width = wid;
			radioParams.height = (int) (hgt * 0.5F);

			albumArtContainer.setLayoutParams(radioParams);
			int artWidth = radioParams.width;
			int artHeight = radioParams.height;
			Bitmap tb = AlbumArtFadeTask.getImageFromMedia(this, framework,
					trackId, artWidth, artHeight, isResourcePhoto);
			if (null != tb) {
				albumArtView.setImageBitmap(tb);

				CTrackInfo.debugLog();
			}

			titleView.setText(trackTitle);
			playlistView.setText(playlistName);

		}

		
			// Runs in every case. With no last played track it still fetches art for the trackId
			// from prefs, while trackTitle and playlistName have not been assigned.
			boolean isResourcePhoto[] = new boolean[1];

			ViewGroup.LayoutParams radioParams = albumArtContainer
					.getLayoutParams();
			radioParams.width = wid;
			radioParams.height = (int) (hgt * 0.5F);

			albumArtContainer.setLayoutParams(radioParams);
			// From here on, wid and hgt hold the frame size: full width and half the screen
			// height.
			wid = radioParams.width;
			hgt = radioParams.height;
			Bitmap tb = AlbumArtFadeTask.getImageFromMedia(this, framework,
					trackId, wid, hgt, isResourcePhoto);
			if (null != tb) {
				albumArtView.setImageBitmap(tb);

				CTrackInfo.debugLog();
			}

			titleView.setText(trackTitle);
			playlistView.setText(playlistName);
			
		ActionItem.applyPreferences(prefs, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Info.LockScreen", "Key down: " + event
				+ ", restricted: "
				+ keyguardManager.inKeyguardRestrictedInputMode());
		// Back, menu and home are consumed, as is any other key apart from the two volume keys.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_HOME
		) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Releases the keyguard only when the audio service is closing; otherwise a pause keeps it
	 * disabled and the remote UI active until onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (AudioService.closing) {

			releaseKeyguard();

		}
		Log.d("Info.LockScreen",
				"Paused: keyguardRestricted: "
						+ keyguardManager.inKeyguardRestrictedInputMode());
	}

	/**
	 * Registers for service messages, sets useRemoteUi and clears the service's closing flag. It
	 * starts the timer task on the first resume and disables the system keyguard unless the lock
	 * is already held.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AudioService.setRemoteCallback(this);
		Log.d("Info.LockScreen",
				"Resumed: keyguardRestricted: "
						+ keyguardManager.inKeyguardRestrictedInputMode());
		AudioService.useRemoteUi = true;

		AudioService.closing = false;

		if (loadTask == null) {
			loadTask = new LockScreenTimerTask(this);
			loadTask.execute(this);
		}
		checkSimState();

		if (keyguardLock == null) {
			keyguardHelper.register();

			keyguardLock = keyguardManager
					.newKeyguardLock("Info.LockScreen");
			keyguardLock.disableKeyguard();

			Log.d("Info.LockScreen", "Disabled keyguard.");
		}
	}

	/**
	 * Returning false keeps search from launching over this screen.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * A stop while the remote UI is on restores the system lock. releaseKeyguard turns useRemoteUi
	 * off, so later stops skip this until onResume sets it again.
	 */
	@Override
	public void onStop() {
		Log.d("Info.LockScreen",
				"Stopping: keyguardRestricted: "
						+ keyguardManager.inKeyguardRestrictedInputMode());
		super.onStop();

		if (AudioService.useRemoteUi)
			releaseKeyguard();

		Log.d("Info.LockScreen",
				"Stopped: keyguardRestricted: "
						+ keyguardManager.inKeyguardRestrictedInputMode());
	}

	/**
	 * The content frame is hidden while another window has focus and shown again when focus
	 * returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			rootFrame.setVisibility(View.VISIBLE);
		} else {
			rootFrame.setVisibility(View.GONE);
		}
		Log.d("Info.LockScreen", "Window focus changed: " + hasFocus);
	}

}

/*
 * Shows the lyrics of one track in a full-screen activity with play, previous and next buttons.
 * The lyrics are parsed through CCommandFramework into static arrays of lines and timestamps.
 * buildLyricsText joins those arrays into one string, wrapping the line whose time range contains
 * the current value in highlight markers. fetchLyrics starts a LyricsUpdateTask with this
 * activity. AudioService calls back into onStringSelected to refresh the play button, reload the
 * lyrics for a new track or close the screen. The arrays and lyricsState are static, so every
 * instance and the static builder share them.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.menu.AltCommandListener;
import com.pellatia.menu.CommandNotifyListener;
import com.pellatia.menu.PrimaryCommandListener;
import com.pellatia.playerui.PlayerUI;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.LyricsMenu;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

public class LyricsUI extends Activity implements OnStringSelectedListener {
	
	Messenger messenger;
	
	public static boolean loading = false;
	
	/**
	 * Index 0 of both arrays holds a dummy empty line with timestamp 0. Real lines start at index
	 * 1, each filled from parse entry i - 1.
	 */
	private static String[] lyricLines = null;
	private static int[] lineTimeStamps = null;
	/**
	 * 0 means not loaded or nothing found, 1 loaded, and -1 a parse error. buildLyricsText loads
	 * only while this is 0, so an empty parse result is tried again on every call.
	 */
	public static int lyricsState = 0;
	
	/**
	 * Appended after every line on the timed path only; when no timestamps exist, lines are
	 * concatenated with nothing between them.
	 */
	public static String lineSeparator = "\n\n";
	
	// Special Codes
	public static String highlightStart = "\b";
	/**
	 * Together with highlightStart (backspace), this tab character brackets the current line in
	 * the text built by buildLyricsText.
	 */
	public static String highlightEnd = "\t";
	
	/**
	 * Set by the back key, by command 41 and by onStop.
	 */
	boolean finishing = false;
	
	SharedPreferences prefs;
	
	TextView timeElapsedView;
	TextView lyricsView;
	ScrollView scrollView;
	
	private ImageButton playButton;
	
	private AltCommandListener prevClickListener;
	private CommandNotifyListener playClickListener;
	private PrimaryCommandListener nextClickListener;
	
	private TextView titleView;
	
	/**
	 * Static so that the static loadLyrics can reach it. onCreate replaces it, and loadLyrics
	 * creates one if none exists yet.
	 */
	static CCommandFramework commandFramework;
	static int trackId;
	
	int trackIndex;
	
	LyricsMenu lyricsMenu = null;
	
	/**
	 * Returns all lyric lines as one string and writes the index of the highlighted line into
	 * currentLine[0], leaving it untouched when no line matches. Returns an empty string when no
	 * lyrics are loaded.
	 */
	public static String buildLyricsText(int trackID, int[] currentLine) {
		CTrackInfo.debugLog();
		int i, j;
		
		int playbackState;
		int token;
		String lyricsData = "";
		
		String tempStr = "";
		
		boolean noTimeStamps;
		
		// load the lyrics if they are not loaded yet
		if (lyricsState == 0) loadLyrics(trackID);
		
		if (lyricLines != null && lineTimeStamps != null) {
			noTimeStamps = true;
			// Timing counts as absent only when every entry, the dummy included, is 0.
			for (i = 1; i <= lyricLines.length; i++) {
				if (lineTimeStamps[i - 1] != 0) {
					noTimeStamps = false;
					break;
				}
			}
			if (noTimeStamps == true) {
				// merge without adding time stamps
				for (i = 1; i <= lyricLines.length; i++) {
					lyricsData = lyricsData + lyricLines[i - 1];
				}
				return lyricsData;
			}
			
			j = lineTimeStamps[0];
			for (i = 1; i <= lyricLines.length; i++) {
				tempStr = lyricLines[i - 1];
				// The value from getShuffleState is tested against each line's range, from its own
				// timestamp up to, but not including, the next one.
				playbackState = PlayerUI.getShuffleState();
				
				token = PlayerUI.getRepeatState();		
				if (i == lyricLines.length) {
					if (playbackState >= j && playbackState < token) {
						tempStr = highlightStart + lyricLines[i - 1] + highlightEnd;
						currentLine[0] = i - 1;
					}
					tempStr = tempStr + lineSeparator;
					lyricsData = lyricsData + tempStr;
					
				} else {
					if (playbackState >= j && playbackState < lineTimeStamps[i]) {
						tempStr = highlightStart + lyricLines[i - 1] + highlightEnd;
						currentLine[0] = i - 1;
					}
					tempStr = tempStr + lineSeparator;
					lyricsData = lyricsData + tempStr;
					j = lineTimeStamps[i];
				}
				
			}
		}
		return lyricsData;
	}
	
	/**
	 * Parses the track's lyric file and fills the static arrays and lyricsState. It always
	 * reparses, whatever the current state.
	 */
	private static void loadLyrics(int trackID) {
		int i;
		int count;
		CTrackInfo trackInfo;
		String targetFile;
		String title;
		String lyricsPath;
		if (commandFramework == null) commandFramework = new CCommandFramework();
		
		// Build the path
		lyricsPath = CTrackInfo.getExternalLyricsPath();
		trackInfo = new CTrackInfo();
		commandFramework.Pellatia_Command_GetTrackInfo(trackID, trackInfo);
		title = CTrackInfo.fileTitle(trackInfo.m_sTitle);
		// For track 42 with the file title "Song", this builds the lyrics path followed by
		// "42_Song.lrc".
		targetFile = String.format("%s%d_%s.lrc", lyricsPath, Integer.valueOf(trackID), title);
		CTrackInfo.debugLog();
		
		// A positive count is the number of parsed lines, a negative count an error, and zero
		// means nothing was found.
		count = commandFramework.Pellatia_Command_ParseLyricsData(trackID, targetFile);
		
		if (count > 0) {
			
			lyricsState = 1;
			lyricLines = new String[count + 1];
			lineTimeStamps = new int[count + 1];
			lineTimeStamps[0] = 0; // Dummy
			lyricLines[0] = "";
			// The loop runs count times, filling slots 1 to count, so the arrays are one longer
			// than the parse result.
			for (i = 1; i < count + 1; i++) {
				lineTimeStamps[i] = commandFramework.Pellatia_Command_GetLyricsTimeStamp(i - 1);
				lyricLines[i] = commandFramework.Pellatia_Command_GetLyricsString(i - 1, null);
			}
		} else if (count < 0) {
			lyricsState = -1; // error
		} else {
			lyricsState = 0;
			lineTimeStamps = null;
			lyricLines = null;
		}
		
		
	}
	
	public static void setLoading(boolean state) {
		loading = state;
	}
	
	/**
	 * Sets the title line, refreshes the play button and then either starts the lyrics task or
	 * shows the error text.
	 */
	private void initLyricsView() {
		String title, titleFormat, lyricsHtml;
		title = ResumeBar.readString("lptTitle", prefs);
		
		titleFormat = "<b>" + title + "</b>";
		
		titleView = (TextView) findViewById(R.id.lyrics_tv_title);
		// The track title is wrapped in bold tags and inserted into a resource format string, and
		// the result is rendered as HTML.
		titleView.setText(Html.fromHtml(String.format(ResourceHelper.getString(13449), titleFormat)));
		titleView.setTextColor(ResourceHelper.getInstance((Context) null).getColor(4516));
		
		// Calls loadLyrics directly rather than through buildLyricsText's state check, so a track
		// change parses the new file.
		loadLyrics(trackId);
		updatePlayButton();
		
		if (lyricsState != -1) {
			fetchLyrics();
		} else {
			lyricsView = (TextView) findViewById(R.id.lyrics_tv_data);
			// On a parse error, two resource strings separated by a blank line replace the lyrics;
			// no update task is started.
			lyricsHtml = ResourceHelper.getString(13366) + "\n\n" + ResourceHelper.getString(13321);
			lyricsView.setText(lyricsHtml);
		}
	}
	
	
	/**
	 * Reads tempCurPlaybackState from preferences with default -1. Only the value 1 selects the
	 * first drawable; every other value selects the second.
	 */
	private void updatePlayButton() {
		int mState = prefs.getInt("tempCurPlaybackState", -1);
		if (mState == 1) {
			playButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2317));
		} else {
			mState = prefs.getInt("tempCurPlaybackState", -1);
			playButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2328));
		}
	}
	
	/**
	 * Clears the loading flag before the update task starts.
	 */
	public final void fetchLyrics() {
		LyricsUI.setLoading(false);
		new LyricsUpdateTask(this).execute(LyricsUI.this);
	}
	
	/**
	 * Commands 23 and 35 refresh the play button, 40 reloads the lyrics for the track now stored
	 * in preferences, and 41 closes the screen with result 1006.
	 */
	@Override
	public final void onStringSelected(String text, int command) {
		switch (command) {
		case 23:
		case 35:
			updatePlayButton();
			break;
		case 40:
			// Purge old data and force an update of the UI
			trackId = prefs.getInt("lptTrackId", 0);
		
			// Clearing the static arrays and resetting the state before initLyricsView discards
			// the old track's lines.
			loading = true;
			LyricsUI.lyricsState = 0;
			lineTimeStamps = null;
			lyricLines = null;
			initLyricsView();
			break;
		case 41:
			// Writes prefKeyTimer as false before returning result 1006 to the caller.
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006);
			finishing = true;
			finish();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set No Title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);

		Intent intent;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		//get bundle
		intent = getIntent();
		// The track id comes from the launching intent, defaulting to 0. The Messenger extra is
		// handed to all three button listeners.
		trackId = intent.getIntExtra("lptTrackId", 0);
		messenger = (Messenger)intent.getExtras().get("TempMsnger");

		commandFramework = new CCommandFramework();
		
		ResourceHelper.getInstance(this);
		
		// Android requires window features to be requested before content is set, so
		// requestWindowFeature comes first.
		setContentView(R.layout.lyrics);
		
		RelativeLayout root = (RelativeLayout) findViewById(R.id.lyrics_rl_root);
		root.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2076));
		
		lyricsView = (TextView) findViewById(R.id.lyrics_tv_data);
		scrollView = (ScrollView) findViewById(R.id.lyrics_scroll);
		
		RelativeLayout controlRoot = (RelativeLayout) findViewById(R.id.lyrics_rl_control_root);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlRoot.getLayoutParams();
		// control bar takes a fifth of the screen height
		int heightDp = (int)(CTrackInfo.getScreenHeight(this) * 0.2f);
		params.height = heightDp;
	    
	    controlRoot.setLayoutParams(params);
	    
		// Of the three button listeners, only the play listener gets this activity as its
		// callback.
		playClickListener = new CommandNotifyListener(this, prefs);
		playClickListener.setMessenger(messenger);
		playClickListener.setCallback(this);
		
		playButton = (ImageButton) findViewById(R.id.pellatia_ib_play);
		playButton.setOnClickListener(playClickListener);
		playButton.setVisibility(View.VISIBLE);
		
		prevClickListener = new AltCommandListener(this, prefs);
		prevClickListener.setMessenger(messenger);
		
		ImageButton prevButton = (ImageButton) findViewById(R.id.pellatia_ib_prev);
		prevButton.setOnClickListener(prevClickListener);
	
		prevButton.setVisibility(View.VISIBLE);
		prevButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2352));
	
		nextClickListener = new PrimaryCommandListener(this, prefs);
		nextClickListener.setMessenger(messenger);
		
		ImageButton nextButton = (ImageButton) findViewById(R.id.pellatia_ib_next);
		nextButton.setOnClickListener(nextClickListener);
	
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2256));
		
		// The folder buttons, the total and elapsed times and the seek bar from the shared control
		// layout are all hidden on this screen.
		ImageButton nextFolderButton = (ImageButton) findViewById(R.id.pellatia_ib_nextFolder);
		nextFolderButton.setVisibility(View.GONE);
		
		ImageButton prevFolderButton = (ImageButton) findViewById(R.id.pellatia_ib_prevFolder);
		prevFolderButton.setVisibility(View.GONE);
		
		TextView timeTotalTV = (TextView) findViewById(R.id.pellatia_tv_timeTotal);
		timeTotalTV.setVisibility(View.GONE);
		timeElapsedView = (TextView) findViewById(R.id.pellatia_tv_timeElapsed);
		timeElapsedView.setVisibility(View.GONE);
		SeekBar seekBar = (SeekBar) findViewById(R.id.pellatia_sb_progress);
		seekBar.setVisibility(View.GONE);
		
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new LyricsSeekBarListener(this));
			seekBar.setOnClickListener(new SeekBarApplyListener(this, seekBar));
		}
		lyricsView.setOnLongClickListener(new LyricsLongClickListener(this));
		// Runs last because it needs prefs, trackId and playButton, all set above.
		initLyricsView();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;

		
		// A key press that dismisses a showing lyrics menu (return value 1) is consumed and goes
		// no further.
		if (lyricsMenu != null) {
			int displayState = lyricsMenu.dismissIfShowing();
			if (displayState == 1) {
				retValue = true;
				return retValue;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishing = true;
		}

		// Every key that reaches this point, not only back, sets AudioService's pending operation:
		// 1 when IsPlaybackOn is true, otherwise 2.
		if (prefs.getBoolean("IsPlaybackOn", false) == true) {
			AudioService.setPendingOp(1);
		} else {
			AudioService.setPendingOp(2);;
		}

		retValue = super.onKeyDown(keyCode, event);
		return retValue;
	}

	@Override
	protected void onPause() {
		// Cancels the lyrics menu's task while the activity is paused.
		if (lyricsMenu != null) {
			lyricsMenu.cancelTask();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppUtils.applyOrientation(this);
		// Registers this activity with AudioService for both UI and remote callbacks, so the
		// service's commands reach onStringSelected.
		AudioService.setUiCallback((OnStringSelectedListener) this);
		AudioService.setRemoteCallback((OnStringSelectedListener) this);
		super.onResume();
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false ignores the search key on this screen.
		return false;
	}

	@Override
	protected void onStop() {
		finishing = true;
		super.onStop();
	}

}

/*
 * Runs the player screen of a music app. It inflates a skinnable layout from a resource package
 * and sizes four bars from percentage files in assets. Every button it finds is wired to a
 * listener object; a button the skin leaves out becomes an item in the AppUtils menu instead.
 * onCreate builds the layout, handles a file or content URI it was opened with, and acts on the
 * licence result before initService sets up the Messengers, timers and phone listener. onResume
 * calls loadPlayer, which reads the CallFromNotification extra and saved prefs to decide whether
 * to keep, resume or switch the current track. onPause writes that position back to prefs and the
 * intent for the next pass. All of these share m_iCurPlayListId, m_iCurPlayListIndex,
 * m_szActivePlayListName, m_CurTrack and the noReloadOnResume flag.
 */
package com.pellatia.playerui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.library.AAImageGridView;
import com.pellatia.library.AudioArtistUI;
import com.pellatia.library.EffectsSettings;
import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.library.PellatiaAudioWidgetProvider;
import com.pellatia.library.PellatiaAudioWidgetProviderLarge;
import com.pellatia.library.PreferencesUI;
import com.pellatia.library.ShareHelper;
import com.pellatia.menu.AltCommandListener;
import com.pellatia.menu.CommandNotifyListener;
import com.pellatia.menu.EffectMenuListener;
import com.pellatia.menu.FolderSwitchListener;
import com.pellatia.menu.MainMenuButton;
import com.pellatia.menu.NowPlayingButton;
import com.pellatia.menu.PlaylistPlayListener;
import com.pellatia.menu.PrimaryCommandListener;
import com.pellatia.menu.SeekListener;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.AlbumArtMenu;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.LanguageManager;
import com.pellatia.utils.MenuItemData;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ShuffleModeController;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.RepeatModeController;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResultCallback;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.SpectrumView;
import com.pellatia.utils.searchMusic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayerUI extends Activity implements OnStringSelectedListener, ResultCallback
{
	/**
	 * onCreate overwrites this with the result of PSec_InitTry. When the service is not running, 1
	 * and 2 each show their own dialog, and every value other than 4 (3 included) shows the exit
	 * dialog; only 4 lets onCreate reach initService.
	 */
	public static int licenseResult = 3;
	/**
	 * onCreate clears this whenever the service is not running and sets it only after
	 * licenseResult came back as 4.
	 */
	static boolean licenseOk = false;
	/**
	 * Set when a licence dialog is answered by leaving the player. Unlike licenseOk it does not
	 * release ServiceStartTask2's wait, so a refused start lets no later start pass.
	 */
	static boolean dialogHandled = false;
	static final byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Set in onCreate when the stored prefAppVersionStr differs from the installed versionName,
	 * after that string has been saved.
	 */
	public static boolean appVersionChanged = false;
	/**
	 * Read and cleared by onStringSelected for target 5. When set, it replaces the toast id with
	 * 5, then closes the service connection and presses back.
	 */
	public static boolean pendingFolderOpen = false;
	/**
	 * Used only to number the configuration-change log messages.
	 */
	private static int m_configChangeCount = 0;
	/**
	 * Counts onCreate calls for the log written at the end of initService.
	 */
	private static int m_CreateCount = 0;
	/**
	 * Counts onDestroy passes that reach the cleanup branch, that is, those with retCode other
	 * than 1.
	 */
	private static int destroyCount = 0;
	/**
	 * Sign gives the last track-change direction: 0 for mode 0, otherwise the step, flipped for
	 * grouped lists in descending order. moveToAdjacentGroup reads only whether it is negative.
	 */
	public static int trackChangeDirection = 0;
	static int shuffle_state = 0;
	static int repeat_state = 0;

	/**
	 * Created and started in initService on the thread-pool executor, with this activity as its
	 * argument.
	 */
	ProgressUpdateTask progressTask;
	CommandNotifyListener playLstnr;
	PrimaryCommandListener nextLstnr;
	AltCommandListener prevLstnr;
	MainMenuButton showPlaylist;
	SeekListener mediaStatus;
	/**
	 * Loaded from prefKeyResume inside loadPlayer just before it decides whether to resume the
	 * last played track at its saved time.
	 */
	private boolean resumeTrack;
	/**
	 * Repeat-mode controller bound to playerControls[0], the slot getControlIndex gives
	 * pellatia_ib_repeat; it is built even when that button is absent so menu action 25 can still
	 * use it.
	 */
	RepeatModeController shuffle1;
	/**
	 * Shuffle controller for the button in mShuffleIndex; created in initControls even when the
	 * button is missing, because menu action 26 calls it.
	 */
	private ShuffleModeController shuffle;
	/**
	 * Root view inflated by initLayout. Its direct children are the bars addressed through
	 * mTopBar, mMiddleBar, mLowerMiddleBar and mBottomBar.
	 */
	private ViewGroup parentView;
	ServiceConnection connection;
	/**
	 * When true, loadPlayer skips reloading the track and only clears the flag. onPause, most
	 * activity results and auto-minimize set it; onNewIntent, onStringSelected 39 and several
	 * result codes clear it.
	 */
	protected boolean noReloadOnResume;
	private String pubSourceDir;
	com.android.vending.licensing.l lic;
	private TelephonyManager tfm;
	private PhoneStateListener phoneListener;
	/**
	 * Set to 1 by onCreate and loadPlayer; onCreateContextMenu inflates the menu only for 1.
	 */
	private int contextMenuState;
	/**
	 * Slots filled by exploreViewGroup at the index getControlIndex gives each button's resource
	 * name. A slot stays null when the skin has no such button, and each use checks for that.
	 */
	ImageButton[] playerControls;
	/**
	 * Image slots from the layout; after the walk, a non-null slot 0 tells initLayout that the
	 * skin had an album art image, which has by then been swapped for visualizerView.
	 */
	private ImageView[] playerImages;
	/**
	 * Height in pixels of the bar holding the album art, computed in initLayout and also used as
	 * the thumbnail height.
	 */
	private int barHeight;
	/**
	 * Width of the album art bar; only the landscape branch of initLayout sets it.
	 */
	private int barWidth;
	SharedPreferences prefs;
	private Animation loopAnimation;
	/**
	 * ServiceStartTask started by onResume when auto-minimize was pending.
	 */
	private ServiceStartTask resumeOnLaunchMode2;
	/**
	 * HomeKeyResumeTask started by onResume on the thread-pool executor when auto-minimize was
	 * pending.
	 */
	private HomeKeyResumeTask resumeOnLaunch;
	private NowPlayingButton nowshowing;
	private PlaylistPlayListener favlistener;
	/**
	 * Folder-change listener built with direction flag 0; menu action 32 and moveToAdjacentGroup
	 * call it only for playlist 21.
	 */
	FolderSwitchListener nextFolder;
	/**
	 * Folder-change listener built with direction flag 1; used like nextFolder for the other
	 * direction.
	 */
	FolderSwitchListener PrevFolder;
	private EffectMenuListener audioeffects;
	/**
	 * One-shot timer for the progress update. startProgressTimer shuts down the old executor and
	 * makes a new one each time.
	 */
	ScheduledExecutorService scheduledThreadPool;
	/**
	 * Repeating timer made in initService that posts code 100 every albumTimerInterval; onDestroy
	 * shuts it down and waits for it.
	 */
	private ScheduledExecutorService scheduledThreadPool2;
	/**
	 * Thumbnail width asked for when loading album art: full screen width in portrait, bar width
	 * in landscape.
	 */
	int thumbImageWidth;
	int thumbImageHeight;
	/**
	 * Id of the active playlist. Literal ids decide behaviour across the class, for example 21
	 * enables the folder buttons, and 16, 17 and 19 use the AudioArtistUI group cursor.
	 */
	protected int m_iCurPlayListId;
	/**
	 * Position of the current track within the active playlist, refreshed from the service with
	 * GetTrackInfo(id, 9, out) in onPause and loadPlayer.
	 */
	protected int m_iCurPlayListIndex;
	/**
	 * Messenger for PlayerMessageHandler, sent as replyTo on every message that expects an answer
	 * from the service.
	 */
	Messenger playerService;
	int m_iCurrentPosition;
	/**
	 * Track shown on screen. GetTrackInfo fills it and reset clears it; m_iTrackId of -1 means no
	 * track, which Bookmarks checks for.
	 */
	public CTrackInfo m_CurTrack;
	CCommandFramework cmmdFrmWrk;
	AppUtils playerHelper;
	/**
	 * Text slots: 0 is the track info line, 1 elapsed time, 2 total time, 3 the album or playlist
	 * name (mAlbumIndex).
	 */
	public TextView[] txtViews;
	/**
	 * Seek bar slots; only slot 0, the progress bar, is used.
	 */
	public SeekBar[] savePlay;
	/**
	 * Created by exploreViewGroup in place of the pellatia_iv_playAAImage image; it shows both the
	 * album art and the spectrum.
	 */
	SpectrumView visualizerView;
	/**
	 * Crossfade length in milliseconds, worked out in loadPlayer from prefKeyCrossfadingDuration,
	 * or 0 with gapless playback.
	 */
	int crossFadeTotalDuration;
	protected String m_szActivePlayListName = "";
	boolean serviceBound = false;//picusservice is bound
	Messenger mService = null;// Messenger by which messages are sent to Picusservice
	boolean checkPlayback = false;
	/**
	 * Only cancelTask and dismissIfShowing are called on it here; each use checks it for null.
	 */
	AlbumArtMenu timerHelper = null;
	/**
	 * Bar sizes as fractions of the screen, read from the layout size asset as whole percentages
	 * and divided by 100, so 40 becomes 0.40f.
	 */
	private float barHeightRatio_top = 0;
	private float barHeightRatio_bottom = 0;
	private float barHeightRatio_middle = 0;
	private float barHeightRatio_lowerMiddle = 0;
	private float barWidthRatio_top = 0;
	private float barWidthRatio_bottom = 0;
	private float barWidthRatio_middle = 0;
	private float barWidthRatio_lowerMiddle = 0;

	/**
	 * Bar sizes in pixels, from the ratios times the screen height or width.
	 */
	private int barHeight_top = 0;
	private int barHeight_bottom = 0;
	private int barHeight_middle = 0;
	private int barHeight_lowerMiddle = 0;
	private int barWidth_top = 0;
	private int barWidth_bottom = 0;
	private int barWidth_middle = 0;
	private int barWidth_lowerMiddle = 0;

	int m_iCallFromNotificationFlag = 0;
	/**
	 * Compared with "Ringing" and "Off Hook" in onSaveInstanceState to decide what to do with
	 * playback during a phone call.
	 */
	String ph_num = "N/A";
	int m_dwPrevPlayPosition = 0;
	/**
	 * When non-zero, the next preparePlaylist that finds tracks shows toast 13353 once and resets
	 * it to 0.
	 */
	int ncode = 0;
	/**
	 * Position of the bar exploreViewGroup is currently inside, set when the walk enters a
	 * container whose name is a bar name.
	 */
	private int mTopBarIndex = 0;
	/**
	 * Bar that holds the album art. It copies mTopBarIndex at the moment exploreViewGroup meets
	 * pellatia_iv_playAAImage, and initLayout gives that bar the leftover height.
	 */
	private int mActiveBarIndex = 0;
	/**
	 * Fixed slot numbers into playerControls, returned by getControlIndex and used everywhere a
	 * button is looked up. Slot 0 is the repeat button.
	 */
	private int mFavoriteIndex = 1;
	private int mPlaylistIndex = 2;
	private int mAlbumIndex = 3;
	private int mShuffleIndex = 4;
	private int mEffectsIndex = 5;
	private int mPlayIndex = 6;
	private int mPrevIndex = 7;
	private int mNextIndex = 8;
	int mPrevFolderIndex = 9;
	int mNextFolderIndex = 10;
	private int mSpare7 = 11;
	private int mSpare8 = 12;
	private int mSpare9 = 13;
	private int mEditMetaIndex = 14;
	private int timerButtonIndex = 15;
	private int menuButtonIndex = 16;
	private int backButtonIndex = 17;
	private int searchButtonIndex = 18;
	/**
	 * Slot numbers into txtViews; they overlap values used for playerControls, but the arrays are
	 * separate.
	 */
	int mTimeElapsedIndex = 1;
	private int mTimeRemainIndex = 2;
	/**
	 * Context whose resources hold the inflated layout. Resource entry names are resolved through
	 * it, so it must match the package the layout id came from.
	 */
	private Context mContext = null;
	/**
	 * Resource package currently in use. onConfigurationChanged sets it to null before calling
	 * initLayout, which passes it to ResourceHelper.isPackageChanged.
	 */
	private String mPackageName = null;
	AlbumArtFadeTask fadeAnimation = null;
	private boolean AutoMinimize = false;
	/**
	 * Child positions of the four bars in parentView; these are defaults that findReferenceViews
	 * overwrites when it finds the named bar.
	 */
	private int mTopBar = 0;
	private int mMiddleBar = 1;
	private int mBottomBar = 3;
	private int mLowerMiddleBar = 2;
	int m_CurrentState = 0;
	/**
	 * Out-parameter for PSec_InitTry; for result 1, element 0 is put into the dialog as the number
	 * of days left.
	 */
	private int[] licenseStatus = new int[1];
	/**
	 * Result of PSec_Init in initService.
	 */
	int nRet_s = -1;
	/**
	 * Exit flag set by setExitState; onDestroy skips all cleanup when it is 1.
	 */
	private int retCode = 0;
	/**
	 * onDestroy calls mChecker.a() once the album timer is shut down, and checkLicense passes lic
	 * to mChecker.a(lic).
	 */
	com.android.vending.licensing.h mChecker = null;
	/**
	 * True from onResume until onPause. loadPlayer saves the last-played data, updates the widgets
	 * and sends message 3 itself only while it is false.
	 */
	boolean bindServiceOK = false;
	/**
	 * Period of the repeating code-100 timer and the longest time onDestroy waits for it, both in
	 * milliseconds.
	 */
	private int albumTimerInterval = 5000;
	/**
	 * Lines of track information rebuilt by refreshUI; txtViews[0] shows the line at index cRow.
	 */
	ArrayList<String> formattedTrackInfoString = new ArrayList<String>();
	int cRow = 0;
	int trackCount = 0;
	/**
	 * Lower-case file extensions isReceivedIntentValid accepts at the end of a lower-cased path.
	 */
	private String[] mimetypes = {
			".wav", ".mp3", ".aac", ".aif", ".aiff", ".mp4", ".flac", ".ape", ".ogg", ".amr", ".m4a"};
	/**
	 * Set by refreshUI: true for tracks shorter than 16000 ms, which get gapless defaults instead
	 * of crossfade.
	 */
	boolean EnableSeamlessPlayback = false;
	/**
	 * Set when external storage was not mounted; afterwards onResume, onPause, onActivityResult,
	 * onConfigurationChanged and onDestroy skip their normal work.
	 */
	private boolean bSDCardNotMountedInOnCreate = false;
	Handler uiHandler = new PlayerHandler(this);

	/**
	 * Holds the chosen image path only while an album-art result is handled, then is reset to "".
	 */
	private String m_szNewAlbumArtFileName = "";
	/**
	 * Tells the next refreshUI to show row 1 of the track info (the folder line for playlist 21);
	 * refreshUI clears it.
	 */
	boolean bTrackUpdated4LPT = false;
	/**
	 * Long-press listeners for the next and previous buttons; handleKeyEvent reaches them through
	 * performLongClick for fast-forward and rewind.
	 */
	private View.OnLongClickListener longClickNextlistener = new NextLongClickListener(this);
	private View.OnLongClickListener longClickPrevlistener = new PrevLongClickListener(this);
	/**
	 * Popup built by showOptionsMenu; the back and menu keys dismiss it and set it to null.
	 */
	QuickActionPopup optionView2 = null;
	private View.OnClickListener optionclicker = new TrackSelectClickListener(this);

	/**
	 * Queries the DATA column for the URI and returns the last path segment, e.g.
	 * "/sdcard/Music/a.mp3" gives "a.mp3". Returns null for a null URI or an empty cursor.
	 */
	private String getFileName(Uri uri) {
		String result = null;
		if (uri != null) {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (cursor.moveToFirst()) {
				// The stored path is parsed as a URI so getPath removes any scheme before the name
				// is cut out.
				String fullPath = Uri.parse(cursor.getString(0)).getPath();
				result = fullPath.substring(fullPath.lastIndexOf("/") + 1);
			}
			cursor.close();
		}
		return result;
	}
	private static String getFileName(String path) {
		String result = null;
		if (path != null) {
			final String uritemp = Uri.decode(path);
			result = uritemp.substring(uritemp.lastIndexOf("/") + 1);
		}
		return result;
	}
	/**
	 * Sets both height and width on the view's layout params. The cast requires the view to sit in
	 * a RelativeLayout, or a ClassCastException is thrown.
	 */
	private static void setViewSize(int heightresize, int widthresize, View view) {
		RelativeLayout.LayoutParams paramsText = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		paramsText.height = heightresize;
		paramsText.width = widthresize;
		view.setLayoutParams(paramsText);
	}//setViewSize

	/************************ Layout Functions *********************/
	private void exploreViewGroup(int heightresize, ViewGroup vGroup) {

		// Recursively walks vGroup and stores each ImageButton, TextView, ImageView and SeekBar
		// into the slot array at the index getControlIndex gives its resource name. Images also
		// get their height set to heightresize. Bar containers update mTopBarIndex, so the album
		// art image records which bar it sits in. Every child must have an id from mContext's
		// resources, because getResourceEntryName throws Resources.NotFoundException otherwise.
		// Each widget of these four types must also have a name getControlIndex knows, since -1
		// cannot be used as a slot.
		int xmlVal = -1;

		for (int i = 0; i < vGroup.getChildCount(); i++) {
			View childView = vGroup.getChildAt(i);
			int controlId = childView.getId();
			String controlStr = mContext.getResources().getResourceEntryName(
					controlId);

			new StringBuilder("ParseControl::Str=").append(controlStr);
			CTrackInfo.debugLog();
			new StringBuilder("ParseControl::controlId=").append(controlId);
			CTrackInfo.debugLog();

			// ImageButton is a subclass of ImageView, so this test must come before the ImageView
			// test or buttons would be filed as images.
			if (childView instanceof ImageButton) {
				xmlVal = getControlIndex(controlStr);
				// findViewById on the group finds this same child by its id, provided ids are
				// unique within the group.
				playerControls[xmlVal] = (ImageButton) vGroup
						.findViewById(controlId);
			} else if (childView instanceof TextView) {
				xmlVal = getControlIndex(controlStr);
				txtViews[xmlVal] = (TextView) vGroup
						.findViewById(controlId);
			} else if (childView instanceof ImageView) {
				xmlVal = getControlIndex(controlStr);
				playerImages[xmlVal] = (ImageView) vGroup
						.findViewById(controlId);
				ViewGroup.LayoutParams params = playerImages[xmlVal]
						.getLayoutParams();
				// Only the height is changed; the width from the layout stays.
				params.height = heightresize;
				playerImages[xmlVal].setLayoutParams(params);
				if (controlStr.equalsIgnoreCase("pellatia_iv_playAAImage")) {
					// the album art image is replaced by the spectrum view
					mActiveBarIndex = mTopBarIndex;
					// The spectrum view gets the album-art image's place and a fixed id;
					// playerImages keeps the removed image, so its slot still shows that the skin
					// had one.
					visualizerView = new SpectrumView(this);
					visualizerView.setId(R.id.spectrum_view);
					// Replacing at the same index keeps the sibling order, and the loop moves on
					// to i + 1, so the new view is not visited again.
					vGroup.removeViewAt(i);
					vGroup.addView(visualizerView, i);
				}
			} else if (childView instanceof SeekBar) {
				xmlVal = getControlIndex(controlStr);
				savePlay[xmlVal] = (SeekBar) vGroup
						.findViewById(controlId);
			} else if (childView instanceof FrameLayout) {
				// A FrameLayout is walked without touching mTopBarIndex, so its contents count as
				// part of the enclosing bar.
				exploreViewGroup(heightresize, (ViewGroup) childView);
			} else if (childView instanceof RelativeLayout) {
				// Relative-layout bars are recognised by the pellatia_rl_ names. mTopBar and the
				// other positions must already come from findReferenceViews, which initLayout
				// calls first.
				if (controlStr.equalsIgnoreCase("pellatia_rl_topbar")) {
					mTopBarIndex = mTopBar;
				} else if (controlStr
						.equalsIgnoreCase("pellatia_rl_middlebar")) {
					mTopBarIndex = mMiddleBar;
				}
				else if (controlStr
						.equalsIgnoreCase("pellatia_rl_lowermiddlebar")) {
					mTopBarIndex = mLowerMiddleBar;
				}

				else if (controlStr
						.equalsIgnoreCase("pellatia_rl_bottombar")) {
					mTopBarIndex = mBottomBar;
				}

				CTrackInfo.debugLog();
				exploreViewGroup(heightresize, (ViewGroup) childView);
			}
			else if (childView instanceof LinearLayout) {
				// Linear-layout bars use the pellatia_ll_ names instead; otherwise the handling
				// matches the RelativeLayout branch.
				if (controlStr.equalsIgnoreCase("pellatia_ll_topbar")) {
					mTopBarIndex = mTopBar;
				} else if (controlStr
						.equalsIgnoreCase("pellatia_ll_middlebar")) {
					mTopBarIndex = mMiddleBar;
				}
				else if (controlStr
						.equalsIgnoreCase("pellatia_ll_lowermiddlebar")) {
					mTopBarIndex = mLowerMiddleBar;
				}

				else if (controlStr
						.equalsIgnoreCase("pellatia_ll_bottombar")) {
					mTopBarIndex = mBottomBar;
				}

				CTrackInfo.debugLog();
				exploreViewGroup(heightresize, (ViewGroup) childView);
			}
		}// for loop
	}//exploreViewGroup
	/**
	 * Builds the exit dialog with three outcomes: the positive button goes to
	 * UnlockerClickListener, the negative to ExitClickListener and a cancel to ExitCancelListener,
	 * each given the caller context.
	 */
	private void showExitDialog(Context caller) {
		AlertDialog.Builder builder = new AlertDialog.Builder(caller);
		builder.setTitle(ResourceHelper.getString(13479));
		builder.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2208));
		String szMsg = ResourceHelper.getString(13473);
		builder.setMessage(szMsg);
		builder
				.setPositiveButton(ResourceHelper.getString(13296),
						new UnlockerClickListener(this, caller));
		builder.setNegativeButton(ResourceHelper.getString(13519),
				new ExitClickListener(this, caller));
		builder.setOnCancelListener(new ExitCancelListener(this, caller));
		AlertDialog alert = builder.create();
		alert.show();
	}//showExitDialog
	/**
	 * Detaches every background drawable callback in the tree, depth first, then empties each
	 * group. onDestroy uses it on the root view.
	 */
	private void recycleView(final View v) {
		if (v != null) {

			if (v.getBackground() != null) {
				v.getBackground().setCallback(null);
			}

			if (v instanceof ViewGroup) {
				// Children are visited before removeAllViews, since the count and getChildAt would
				// find nothing afterwards.
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					recycleView(((ViewGroup) v).getChildAt(i));
				}
				((ViewGroup) v).removeAllViews();
			}
		}

	}//recycleView
	/**
	 * Looks only at direct children of the root. All three branches match the pellatia_rl_ names,
	 * whatever the container type.
	 */
	private void findReferenceViews(ViewGroup vGroup) {
		// Only the direct children of the root are checked, and a bar's position i is stored so
		// later getChildAt(mTopBar) and the others return that bar. A bar name that never appears
		// leaves its default position.
		for (int i = 0; i < vGroup.getChildCount(); i++) {
			View childView = vGroup.getChildAt(i);
			int controlId = childView.getId();
			String controlStr = mContext.getResources().getResourceEntryName(
					controlId);
			if (childView instanceof FrameLayout) {
				if (controlStr.equalsIgnoreCase("pellatia_rl_topbar")) {
					mTopBar = i;
				} else if (controlStr.equalsIgnoreCase("pellatia_rl_middlebar")) {
					mMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_lowermiddlebar")) {
					mLowerMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_bottombar")) {
					mBottomBar = i;
				}

			} else if (childView instanceof RelativeLayout) {
				if (controlStr.equalsIgnoreCase("pellatia_rl_topbar")) {
					mTopBar = i;
				} else if (controlStr.equalsIgnoreCase("pellatia_rl_middlebar")) {
					mMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_lowermiddlebar")) {
					mLowerMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_bottombar")) {
					mBottomBar = i;
				}
			}
			else if (childView instanceof LinearLayout) {
				if (controlStr.equalsIgnoreCase("pellatia_rl_topbar")) {
					mTopBar = i;
				} else if (controlStr.equalsIgnoreCase("pellatia_rl_middlebar")) {
					mMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_lowermiddlebar")) {
					mLowerMiddleBar = i;
				}
				else if (controlStr.equalsIgnoreCase("pellatia_rl_bottombar")) {
					mBottomBar = i;
				}
			}

		}
	}//findReferenceViews

	/**
	 * Asks the framework to change track. mode 0 is handled as a natural track end (repeat-one
	 * restarts the track); any other mode records a direction. The step is +1, or -1 when the
	 * stored sort order is 1, but playlist 14 always uses order 0. For example, order 1 with mode
	 * 1 on playlist 21 gives step -1 and trackChangeDirection +1. Order 1 on playlist 14 gives
	 * step +1.
	 */
	static void changeTrack(PlayerUI ui, int mode) {
		int order = ui.playerHelper.loadSortOrder();
		if (ui.m_iCurPlayListId == 14) {
			order = 0;
		}
		int step;
		if (order == 1) {
			step = -1;
		} else {
			step = 1;
		}
		if (mode == 0) {
			// in repeat-one mode the current track is restarted instead of changing track
			if (ui.shuffle1.isRepeatOne() == 1) {
				// With repeat-one, when com.android.vending.licensing.b.a(prefs) is true, the
				// current track id is stopped with 0 and played again; otherwise only Stop(1) is
				// sent. Either way no track change is requested.
				if (com.android.vending.licensing.b.a(ui.prefs)) {
					ui.cmmdFrmWrk.Pellatia_Command_Stop(0);
					ui.cmmdFrmWrk.Pellatia_Command_Play(ui.m_CurTrack.m_iTrackId);
					return;
				}
				ui.cmmdFrmWrk.Pellatia_Command_Stop(1);
				return;
			}
			// A mode-0 change leaves trackChangeDirection at 0, which moveToAdjacentGroup counts
			// as forward.
			trackChangeDirection = 0;
		} else if (order == 1 && (ui.m_iCurPlayListId == 21 || ui.m_iCurPlayListId == 17
				|| ui.m_iCurPlayListId == 16 || ui.m_iCurPlayListId == 19)) {
			// For these grouped lists in descending order, the direction is the opposite of the
			// step.
			trackChangeDirection = step * -1;
		} else {
			trackChangeDirection = step;
		}
		ui.cmmdFrmWrk.Pellatia_Command_ChangeTrack(step, mode);
		// Makes the next refreshUI show row 1 of the track info.
		ui.bTrackUpdated4LPT = true;
	}//changeTrack

	/**
	 * Enables or disables the play, next, previous and favorite buttons together; skin slots that
	 * are null are skipped. Callers pass false when the playlist has no tracks.
	 */
	private void controlAnchors(boolean tmpBAvail) {
		if (playerControls[mPlayIndex] != null)
			playerControls[mPlayIndex].setEnabled(tmpBAvail);
		if (playerControls[mNextIndex] != null)
			playerControls[mNextIndex].setEnabled(tmpBAvail);
		if (playerControls[mPrevIndex] != null)
			playerControls[mPrevIndex].setEnabled(tmpBAvail);
		if (playerControls[mFavoriteIndex] != null)
			playerControls[mFavoriteIndex].setEnabled(tmpBAvail);
	}//controlAnchors


	/**
	 * Maps a resource entry name, ignoring case, to its slot number. Several names share 0 because
	 * they fill different arrays (repeat button, track info text, album image, progress bar), and
	 * "playAAImage" maps to 1. Any other name gives -1.
	 */
	private int getControlIndex(String controlStr) {
		return (controlStr.equalsIgnoreCase("pellatia_ib_repeat") ? 0
				: controlStr.equalsIgnoreCase("pellatia_ib_favorite") ? mFavoriteIndex
						: controlStr.equalsIgnoreCase("pellatia_ib_playlist") ? mPlaylistIndex
								: controlStr.equalsIgnoreCase("pellatia_tv_trackinfo") ? 0
										: controlStr.equalsIgnoreCase("pellatia_tv_timeElapsed") ? mTimeElapsedIndex
												: controlStr.equalsIgnoreCase("pellatia_tv_timeTotal") ? mTimeRemainIndex
														: controlStr.equalsIgnoreCase("pellatia_tv_album") ? mAlbumIndex
																: controlStr.equalsIgnoreCase("pellatia_ib_shuffle") ? mShuffleIndex
																		: controlStr.equalsIgnoreCase("pellatia_ib_Audioeffects") ? mEffectsIndex
																				: controlStr.equalsIgnoreCase("pellatia_ib_play") ? mPlayIndex
																						: controlStr.equalsIgnoreCase("pellatia_ib_prev") ? mPrevIndex
																								: controlStr.equalsIgnoreCase("pellatia_ib_next") ? mNextIndex
																										: controlStr.equalsIgnoreCase("pellatia_ib_prevFolder") ? mPrevFolderIndex
																												: controlStr.equalsIgnoreCase("pellatia_ib_nextFolder") ? mNextFolderIndex
																														: controlStr.equalsIgnoreCase("pellatia_iv_playAAImage") ? 0
																																: controlStr.equalsIgnoreCase("puib_ib_Timer") ? timerButtonIndex
																																		: controlStr.equalsIgnoreCase("playAAImage") ? 1
																																				: controlStr.equalsIgnoreCase("pellatia_sb_progress") ? 0
																																						: controlStr.equalsIgnoreCase("pellatia_ib_editmeta") ? mEditMetaIndex
																																								: controlStr.equalsIgnoreCase("pellatia_ib_back") ? backButtonIndex
																																										: controlStr.equalsIgnoreCase("pellatia_ib_menu") ? menuButtonIndex
																																												: controlStr.equalsIgnoreCase("pellatia_ib_search") ? searchButtonIndex
																																														: -1);
	}//getControlIndex

	/**
	 * Same body as setViewSize; initLayout uses it for the bottom bar.
	 */
	private static void setViewSizeBottom(int heightresize, int widthresize,
			View view) {
		RelativeLayout.LayoutParams paramsText = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		paramsText.height = heightresize;
		paramsText.width = widthresize;
		view.setLayoutParams(paramsText);
	}//setViewSizeBottom
	/**
	 * Same body as setViewSize; initLayout uses it for the middle bar.
	 */
	private static void setViewSizeMiddle(int heightresize, int widthresize,
			View view) {
		RelativeLayout.LayoutParams paramsText = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		paramsText.height = heightresize;
		paramsText.width = widthresize;
		view.setLayoutParams(paramsText);
	}//setViewSizeMiddle
	/**
	 * Same body as setViewSize; initLayout uses it for the lower-middle bar.
	 */
	private static void setViewSizeLower(int heightresize, int widthresize,
			View view) {
		RelativeLayout.LayoutParams paramsText = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		paramsText.height = heightresize;
		paramsText.width = widthresize;
		view.setLayoutParams(paramsText);
	}//setViewSizeLower

	/**
	 * Handles media and headset keys and returns true only for the keys it acted on. Volume and
	 * stop are logged and return false, so onKeyDown passes them on and the system still changes
	 * the volume. Next and previous call the button listeners as if clicked, and rewind and
	 * fast-forward act as a long press on those buttons.
	 */
	private boolean handleKeyEvent(int keyCode)
	{
		boolean keyHandled = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			CTrackInfo.debugLog();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			CTrackInfo.debugLog();
			break;
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			CTrackInfo.debugLog();
			// A headset hook press counts as play/pause.
			sendPlayCommand();
			keyHandled = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			CTrackInfo.debugLog();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			CTrackInfo.debugLog();
			nextLstnr.onClick(playerControls[mNextIndex]);
			keyHandled = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			CTrackInfo.debugLog();
			prevLstnr.onClick(playerControls[mPrevIndex]);
			keyHandled = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			CTrackInfo.debugLog();
			// A long press on the previous button runs longClickPrevlistener, which initControls
			// installed; nothing happens if the skin lacks that button.
			if (playerControls[mPrevIndex]!=null)
				playerControls[mPrevIndex].performLongClick();

			keyHandled = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			CTrackInfo.debugLog();
			if (playerControls[mNextIndex]!=null)
				playerControls[mNextIndex].performLongClick();
			keyHandled = true;
			break;

		default:
			new StringBuilder("RCRx::OnReceive:: key code=").append(keyCode);
			CTrackInfo.debugLog();
			break;
		}
		return keyHandled;
	}//handleKeyEvent

	public static int getShuffleState(){
		return shuffle_state;
	}
	public static int getRepeatState(){
		return repeat_state;
	}

	/**
	 * Starts Bookmarks activity for selected track
	 */
	private void Bookmarks(int mode)
	{
		// Needs a playlist with tracks and a current track; a track id of -1 counts as no track.
		if ((cmmdFrmWrk.Pellatia_Command_GetTrackCount(m_iCurPlayListId,m_szActivePlayListName) <= 0)||(m_CurTrack.m_iTrackId == -1))
		{
			Toast.makeText(getApplicationContext(),
					ResourceHelper.getString(13278), Toast.LENGTH_SHORT).show();
			return;
		}
		int[] bm_cnt = new int[1];
		// bm_cnt is a one-element out-parameter that receives the number of bookmarks on the
		// track.
		cmmdFrmWrk.Pellatia_Command_GetAudioBookmarks(m_CurTrack.m_iTrackId, bm_cnt);
		if (bm_cnt[0] > 0)
			{
			// Any seek in progress is released before another screen takes over.
			this.releaseTrackBinding();
			Intent inst = new Intent();
			inst.setClassName(this.getPackageName(), "com.pellatia.playerui.BookmarkUI");
			inst.putExtra("track_id",m_CurTrack.m_iTrackId);
			inst.putExtra("bm_mode",mode);
			// Request code 9996 plus mode, so mode 0 comes back as 9996 and mode 1 as 9997 in
			// onActivityResult.
			startActivityForResult(inst, 9996 + mode);
			}
			else
			{
				Toast.makeText(this,
						ResourceHelper.getString(13283), Toast.LENGTH_SHORT).show();
			}
	}//Bookmarks()

	/**
	 * Accepts the launch intent only if its file path ends in one of the mimetypes extensions.
	 * File URIs are checked on the decoded data string, and content URIs on the DATA path the
	 * resolver returns. Any exception, such as a null scheme, a null cursor or an empty cursor
	 * leaving fname null, makes the result false.
	 */
	private boolean isReceivedIntentValid() {
		boolean isValid = false;
		Intent intent = getIntent();

		try
		{
			if(intent.getScheme().equals(ContentResolver.SCHEME_FILE))
			{
				String fileName = Uri.decode(intent.getDataString());
				int i = 0;
				while (i<mimetypes.length && !isValid) {
					fileName = fileName.toLowerCase();
					if (fileName.endsWith(mimetypes[i])) {
						isValid = true;
					}
					i++;
				}
			} else if (intent.getScheme().equals(ContentResolver.SCHEME_CONTENT))
			{
				String fname = null;
				Uri uri = intent.getData();
				// Content URIs are resolved to a real file path before the extension test.
				Cursor cursor = getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor.moveToFirst()) {
					final String uritemp = Uri.parse(cursor.getString(0)).getPath();
					fname = uritemp;
				}
				cursor.close();
				int i = 0;
				while (i<mimetypes.length && !isValid) {
					fname = fname.toLowerCase();
					if (fname.endsWith(mimetypes[i])) {
						isValid = true;
					}
					i++;
				}
			}

		}catch(Exception e)
		{
			isValid = false;
		}

		return isValid;
	}//isReceivedIntentValid
	/**
	 * Re-applies skin drawables to the buttons and the progress bar after a rebuild or resume,
	 * then reloads the album art. A missing effects button updates its menu item instead.
	 */
	private void prepareMenuOrientation() {
		if (playerControls!=null)
		{
			if (playerControls[0]!=null)
			{
				playerControls[0].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(shuffle1.updateRepeatIcon()));
			}
			if (playerControls[mShuffleIndex]!=null)
			{
				playerControls[mShuffleIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(shuffle.updateIcon()));
			}
			if (playerControls[mFavoriteIndex]!=null)
			{
				playerControls[mFavoriteIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(2053));
			}
			if (playerControls[mPlaylistIndex]!=null)
			{
				playerControls[mPlaylistIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(2346));
			}
			if (playerControls[mEffectsIndex]!=null)
			{
				// The effects icon depends on the listener's state for item 10976, so it follows
				// the current effect setting.
				int effectsBtn = audioeffects.getItemState(10976);
				playerControls[mEffectsIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(effectsBtn));
			}
			else
			{
				playerHelper.updateLyricsItem(audioeffects.getCarModeStateId());
			}
			if (playerControls[mNextFolderIndex]!=null)
			{
				playerControls[mNextFolderIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(2261));
			}
			if (playerControls[mPrevFolderIndex]!=null)
			{
				playerControls[mPrevFolderIndex].setImageDrawable(ResourceHelper.getInstance(this)
						.getDrawable(2357));
			}
		}

		if (savePlay!=null)
				{
			if (savePlay[0] !=null)
			{
				Rect bounds;

				// The old drawable's bounds are kept, because the new one has none until the next
				// layout; they are copied onto it after the swap.
				bounds = savePlay[0].getProgressDrawable().getBounds();
				savePlay[0].setProgressDrawable((ResourceHelper.getInstance(this)
						.getDrawable(2411)));
				// Two different values are set in turn, since ProgressBar ignores a setProgress
				// that repeats its current value; the pair forces a redraw with the new drawable,
				// and the bar ends at elapsed time + 1.
				savePlay[0].setProgress(m_CurTrack.m_iElapsedTime - 1);
				savePlay[0].setProgress(m_CurTrack.m_iElapsedTime + 1);
				savePlay[0].getProgressDrawable().setBounds(bounds);
				Drawable drawableThumb;

				drawableThumb = ResourceHelper.getInstance(this)
						.getDrawable(2414);
				// A thumb needs bounds to draw, so it is sized to its intrinsic width and height.
				drawableThumb.setBounds(0, 0,
						drawableThumb.getIntrinsicWidth(),
						drawableThumb.getIntrinsicHeight());
				savePlay[0].setThumb(drawableThumb);
				savePlay[0].setProgress(m_CurTrack.m_iElapsedTime - 1);
				savePlay[0].setProgress(m_CurTrack.m_iElapsedTime + 1);
			}
		}

		updateAlbumArt();
	}//prepareMenuOrientation
	/**
	 * Loads the track at m_iCurPlayListIndex of the current playlist into m_CurTrack. It returns
	 * -1 for an empty playlist; otherwise it returns the GetTrackList code, or the GetTrackInfo
	 * code if the list call worked, with 0 meaning success. Callers enable the controls and start
	 * playback only on 0.
	 */
	private int preparePlaylist() {
		// This local retCode hides the field of the same name, so preparePlaylist never changes
		// the exit flag onDestroy checks.
		int retCode;

		int trackCount = cmmdFrmWrk
				.Pellatia_Command_GetTrackCount(m_iCurPlayListId,m_szActivePlayListName);
		new StringBuilder("setupPlayerUI:: iTrackCount=").append(trackCount);
		CTrackInfo.debugLog();
		new StringBuilder("setupPlayerUI:: m_iCurPlayListIndex=")
				.append(m_iCurPlayListIndex);
		CTrackInfo.debugLog();
		new StringBuilder("setupPlayerUI:: m_szActivePlayListName=")
				.append(m_szActivePlayListName);
		CTrackInfo.debugLog();
		retCode = -1;
		if (trackCount > 0) {
			// The track is reset before loading, so a failed lookup leaves an empty track and not
			// the previous one.
			m_CurTrack.reset();

			if (ncode != 0) {
				Toast.makeText(
						this,
						ResourceHelper.getString(13353), Toast.LENGTH_SHORT)
						.show();
				ncode = 0;
			}
			// The playlist is made active in the framework before the track at the index is
			// requested.
			cmmdFrmWrk.Pellatia_Command_SetActivePlayList(
					m_iCurPlayListId, m_szActivePlayListName,
					m_iCurPlayListIndex);// Sets the active playlist
			int[] trackID = new int[1];
			int[] totalTracks = new int[1];
			// Asks for 1 track id starting at m_iCurPlayListIndex; trackID and totalTracks are
			// one-element out-parameters.
			retCode = cmmdFrmWrk.Pellatia_Command_GetTrackList(
					m_iCurPlayListId, m_szActivePlayListName,
					m_iCurPlayListIndex, 1, trackID, totalTracks);
			if (retCode != 0) {
				new StringBuilder(
						"setupPlayerUI::GetTrackList Failed#")
						.append(retCode);
				CTrackInfo.debugLog();
			} else {
				m_CurTrack.m_iTrackId = trackID[0];// Sets the current trackID
				new StringBuilder("setupPlayerUI::TrackId=")
						.append(m_CurTrack.m_iTrackId);
				CTrackInfo.debugLog();
				retCode = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(
						m_CurTrack.m_iTrackId, m_CurTrack);// Get track info for this track Id
				if (retCode != 0) {
					new StringBuilder(
							"setupPlayerUI::GetTrackInfo Failed#")
							.append(retCode);
					CTrackInfo.debugLog();
				} else {
					CTrackInfo.debugLog();
					// Album art is reloaded only after the track info loaded without error.
					this.updateAlbumArt();

				}

			}
		} else {
			// An empty playlist still resets the track and reloads the art, so the screen shows no
			// stale title.
			m_CurTrack.reset();
			this.updateAlbumArt();
		}
		return retCode;
	}//preparePlaylist

	/**
	 * Moves playback into the adjacent group after the current one runs out, in the direction
	 * given by trackChangeDirection. Playlist 21 clicks the previous or next folder listener.
	 * Playlists 16, 17 and 19 ask AudioArtistUI for the adjacent group and load it through
	 * onStringSelected with target 21. A toast then shows which way it moved.
	 */
	static void moveToAdjacentGroup(PlayerUI ui) {
		if (ui.m_iCurPlayListId == 21) {
			if (trackChangeDirection < 0) {
				ui.PrevFolder.onClick(ui.playerControls[ui.mPrevFolderIndex]);
			} else {
				ui.nextFolder.onClick(ui.playerControls[ui.mNextFolderIndex]);
			}
		} else if (ui.m_iCurPlayListId == 17 || ui.m_iCurPlayListId == 16 || ui.m_iCurPlayListId == 19) {
			String groupName = AudioArtistUI.playAdjacentTrack(ui.m_iCurPlayListId, ui.prefs, trackChangeDirection);
			new StringBuilder("--------->").append(groupName);
			CTrackInfo.debugLog();
			// With an empty name, onStringSelected for target 21 only stops a played track and
			// loads nothing; the error toast follows and the direction toast is skipped.
			ui.onStringSelected(groupName, 21);
			if (groupName.length() == 0) {
				Toast.makeText(ui, "SOMETHING WRONG IN MOVE TO NEXT GROUP.", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// A direction of 0 counts as forward.
		if (trackChangeDirection >= 0) {
			Toast.makeText(ui, ResourceHelper.getString(13364), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ui, ResourceHelper.getString(13385), Toast.LENGTH_SHORT).show();
		}
	}//moveToAdjacentGroup

	/**
	 * Loads the landscape bar ratios. The asset pellatiaLayoutSize_land is taken from the folder
	 * named after the resource package, or after this package when that folder is empty. It is
	 * copied into the app's files directory and then read line by line. Each value must be an
	 * integer after '=', since parseInt throws NumberFormatException otherwise.
	 */
	private void loadLayoutSize() throws IOException {
		String settingsName = mPackageName + "/"
				+ "pellatiaLayoutSize_land";
		String[] fileList = mContext.getAssets().list(mPackageName);
		// An empty asset listing means the resource package has no layout size files.
		if (fileList.length == 0) {
			CTrackInfo.debugLog();
			String packageName = getPackageName();
			settingsName = packageName + "/" + "pellatiaLayoutSize_land";
			fileList = mContext.getAssets().list(packageName);
			if (fileList.length == 0) {
				// With no files in either place, the activity is finished and all ratios keep
				// their current values; initLayout still goes on to size the bars with them.
				finish();
				return;
			}
		}
		Scanner scan = null;
		String currentLine;

		InputStream ins = mContext.getAssets().open(settingsName);
		int size = ins.available();
		// The buffer is sized from available() and filled by a single read.
		byte[] buffer = new byte[size];
		ins.read(buffer);
		ins.close();
		String root = getFilesDir().getAbsolutePath();
		// The copy is written under a fixed name and overwritten on every call.
		File myFile = new File(root, "pellatiaLayoutSize_land");

		FileOutputStream fOut;
		fOut = new FileOutputStream(myFile);
		fOut.write(buffer);
		fOut.close();

		try {
			scan = new Scanner(new File(root + "/"
					+ "pellatiaLayoutSize_land"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// each line holds a bar size as a percentage of the screen
		while (scan.hasNext()) {
			currentLine = scan.nextLine();
			if (currentLine.startsWith("Top_Height=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					// A percentage is stored as a float and then divided by 100, so
					// "Top_Height=40" gives 0.40f.
					barHeightRatio_top = Integer.parseInt(parts[1]);
					barHeightRatio_top = barHeightRatio_top / 100;
				}
			} else if (currentLine.startsWith("Top_Width=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barWidthRatio_top = Integer.parseInt(parts[1]);
					barWidthRatio_top = barWidthRatio_top / 100;
				}
			}else if (currentLine.startsWith("Bottom_Height=")) {
				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barHeightRatio_bottom = Integer.parseInt(parts[1]);
					barHeightRatio_bottom = barHeightRatio_bottom / 100;
				}
			}else if (currentLine.startsWith("Bottom_Width=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barWidthRatio_bottom = Integer.parseInt(parts[1]);
					barWidthRatio_bottom = barWidthRatio_bottom / 100;
				}
			}else if (currentLine.startsWith("Middle_Height=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barHeightRatio_middle = Integer.parseInt(parts[1]);
					barHeightRatio_middle = barHeightRatio_middle / 100;
				}
			}else if (currentLine.startsWith("Middle_Width=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barWidthRatio_middle = Integer.parseInt(parts[1]);
					barWidthRatio_middle = barWidthRatio_middle / 100;
				}
			}

			else if (currentLine.startsWith("lowerMiddle_Height=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barHeightRatio_lowerMiddle = Integer.parseInt(parts[1]);
					barHeightRatio_lowerMiddle = barHeightRatio_lowerMiddle / 100;
				}
			}else if (currentLine.startsWith("lowerMiddle_Width=")) {

				String[] parts = currentLine.split("=");
				if (parts.length > 0) {

					barWidthRatio_lowerMiddle = Integer.parseInt(parts[1]);
					barWidthRatio_lowerMiddle = barWidthRatio_lowerMiddle / 100;
				}
			}
		}//while scan.hasNext
		scan.close();

	}//loadLayoutSize
	/**
	 * Wires up every control after exploreViewGroup has filled the slots. For each one, a listener
	 * is attached to the button if the skin has it; otherwise an equivalent item is added to
	 * playerHelper's menu. The listener objects are built in every case, because onTrackChanged's
	 * menu actions call them directly. The menu is rebuilt from buildFullMenu, so calling this
	 * again starts a fresh item list.
	 */
	private void initControls() {
		playerHelper.buildFullMenu();
		shuffle = new ShuffleModeController(
				playerControls[mShuffleIndex],
				cmmdFrmWrk, prefs);
		if (playerControls[mShuffleIndex] == null) {
			playerHelper.addFavoriteItem(shuffle.getMenuIcon());
		}
		shuffle1 = new RepeatModeController(
				playerControls[0], getApplicationContext());
		if (playerControls[0] == null)
		{
			playerHelper.addRateItem(shuffle1.getRepeatLabelId());
		}
		favlistener = new PlaylistPlayListener(this, prefs);
		favlistener.setPlayerControl(playerHelper);
		if (playerControls[mFavoriteIndex] != null)
		{
			playerControls[mFavoriteIndex]
					.setOnClickListener(favlistener);
		}
		else
		{
			playerHelper.addVolumeItem();
		}

		showPlaylist = new MainMenuButton(this, prefs);
		showPlaylist.setPlayList(playerHelper);
		if (playerControls[mPlaylistIndex] != null) {
			playerControls[mPlaylistIndex]
					.setOnClickListener(showPlaylist);
		} else {
			playerHelper.addPanItem();
		}

		audioeffects = new EffectMenuListener(this,
				prefs);
		audioeffects
				.disableItem(1);
		audioeffects.setCallback(this);
		audioeffects.resetMenuState();

		if (playerControls[mEffectsIndex] != null) {
			playerControls[mEffectsIndex]
					.setOnClickListener(audioeffects);
		} else {
			playerHelper.addLyricsItem(audioeffects.getCarModeStateId());
		}

		prevLstnr = new AltCommandListener(this, prefs);
		// On the first call, from onCreate's initLayout, mService is still null because
		// initService has not run yet.
		prevLstnr.setMessenger(mService);
		if (playerControls[mPrevIndex] != null) {
			playerControls[mPrevIndex]
					.setOnClickListener(prevLstnr);
			playerControls[mPrevIndex]
					.setOnLongClickListener(longClickPrevlistener);
		} else {
			playerHelper.addReverbItem();
		}

		nextLstnr = new PrimaryCommandListener(this,
				prefs);
		nextLstnr.setMessenger(mService);
		if (playerControls[mNextIndex] != null) {
			playerControls[mNextIndex]
					.setOnClickListener(nextLstnr);
			playerControls[mNextIndex]
					.setOnLongClickListener(longClickNextlistener);
		} else {
			playerHelper.addEffectsItem();
		}
		// Direction flag 1 for the previous-folder listener and 0 for the next one, each also
		// given this activity.
		PrevFolder = new FolderSwitchListener(this,
				prefs, 1, this);
		if (playerControls[mPrevFolderIndex] != null) {
			playerControls[mPrevFolderIndex]
					.setOnClickListener(PrevFolder);
		} else {
			playerHelper.addBookmarkItem(-1);
		}

		nextFolder = new FolderSwitchListener(this,
				prefs, 0, this);
		if (playerControls[mNextFolderIndex] != null) {
			playerControls[mNextFolderIndex]
					.setOnClickListener(nextFolder);
		} else {
			playerHelper.addDynamicItem(-1);
		}

		if (playerControls[mEditMetaIndex] != null) {
			playerControls[mEditMetaIndex]
					.setOnClickListener(new ControlClickListener(this));
		} else {
			playerHelper.addPresetItem();
		}
		// The back, menu and search buttons take their backgrounds from the skin, since they have
		// no listener-driven icon.
		if (playerControls[backButtonIndex] != null) {
			playerControls[backButtonIndex]
					.setBackgroundDrawable(ResourceHelper.getInstance(this)
							.getDrawable(2069));
			playerControls[backButtonIndex]
					.setOnClickListener(new ActivityLaunchClickListener(this));
		} else {
			AppUtils.reservedE();
		}
		if (playerControls[menuButtonIndex] != null) {
			playerControls[menuButtonIndex]
					.setBackgroundDrawable(ResourceHelper.getInstance(this)
							.getDrawable(2222));
			playerControls[menuButtonIndex]
					.setOnClickListener(new MenuKeyClickListener(this));
		} else {
			AppUtils.reservedF();
		}
		if (playerControls[searchButtonIndex] != null) {
			playerControls[searchButtonIndex]
					.setBackgroundDrawable(ResourceHelper.getInstance(this)
							.getDrawable(2306));
			playerControls[searchButtonIndex]
					.setOnClickListener(new SearchClickListener(this));
		} else {
			playerHelper.addDeleteItem();
		}

		// These items are always added, after the per-button fallbacks above.
		playerHelper.addRepeatItem();
		playerHelper.addDeleteOptionItem();
		playerHelper.addShuffleItem();
		playerHelper.addPlayItem();
		playerHelper.addEqualizerItem();
		playerHelper.addSearchItem();
		playerHelper.addShareItem();
		playerHelper.addAboutItem();
		playLstnr = new CommandNotifyListener(this,
				prefs);
		playLstnr.setMessenger(mService);
		// The play listener reports back through this activity's ResultCallback.
		playLstnr.setCallback(this);
		if (playerControls[mPlayIndex] != null) {
			playerControls[mPlayIndex]
					.setOnClickListener(playLstnr);
		} else {
			playerHelper.addExtraItem();
		}

		// The track-info text opens the now-playing view; a second NowPlayingButton is made for
		// the album text, and the field keeps the second one.
		nowshowing = new NowPlayingButton(this,
				prefs);
		if (txtViews[0] != null) {
			txtViews[0].setOnClickListener(nowshowing);
		}

		nowshowing = new NowPlayingButton(this,
				prefs);
		if (txtViews[mAlbumIndex] != null) {
			txtViews[mAlbumIndex]
					.setOnClickListener(nowshowing);
		}
		// Both time texts take colour 4516 from the skin.
		if (txtViews[mTimeElapsedIndex] != null)
			txtViews[mTimeElapsedIndex]
					.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

		if (txtViews[mTimeRemainIndex] != null)
			txtViews[mTimeRemainIndex]
					.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

		// The progress bar gets a change listener for dragging and a click listener.
		if (savePlay[0] != null) {
			savePlay[0]
					.setOnSeekBarChangeListener(new ProgressSeekListener(this));

			savePlay[0]
					.setOnClickListener(new PlayerSeekListener(this));
		}
	}//initControls

	/**
	 * Rebuilds the whole screen, but only when ResourceHelper reports that the resource package
	 * changed from mPackageName; otherwise it does nothing. It picks the resource context, makes
	 * fresh slot arrays, inflates layout 8698 and sizes the bars for the current orientation. It
	 * then sets the content view and runs initControls.
	 */
	private void initLayout() {
		if (ResourceHelper.isPackageChanged(mPackageName, prefs)) {
			PreferencesUI.applyTheme(this);
			try {
				// A package that cannot be found falls back to this activity's own resources.
				mPackageName = ResourceHelper.getResourcePackage(prefs);
				if (mPackageName.equalsIgnoreCase(getPackageName())) {
					mContext = this;
				} else {
					mContext = createPackageContext(mPackageName, 0);
				}
			} catch (PackageManager.NameNotFoundException e1) {
				mContext = this;
				e1.printStackTrace();
			}

			int nOrientation = getResources()
					.getConfiguration().orientation;

			// Slot arrays of 20; the highest slot getControlIndex returns is 18,
			// searchButtonIndex.
			playerControls = new ImageButton[20];
			txtViews = new TextView[20];
			playerImages = new ImageView[20];
			savePlay = new SeekBar[20];

			int layoutID = ResourceHelper.getInstance(this)
					.getLayoutId(8698);
			// A skin without this layout uses the default one, and mContext switches back to this
			// activity so entry names resolve against the resources the layout came from.
			if (layoutID == 0) {
				mContext = this;
				layoutID = ResourceHelper.getInstance(this).getDefaultLayoutId(
						8698);
			}

			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the bars' own layout params come from the XML and are
			// resized below.
			parentView = (ViewGroup) mInflater.inflate(layoutID,
					null);
			parentView.setBackgroundDrawable(ResourceHelper
					.getInstance(this).getDrawable(
							2075));
			// Portrait reads "pellatiaLayoutSize" and gives the album art bar whatever height the
			// other bars leave. Landscape reads "pellatiaLayoutSize_land" and uses every ratio as
			// written.
			if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {

		////////////////////////////////////////Portrait/////////////////////////////Portrait
		////////////////////////////////////////////////////////////////////////////////////
		try {
			// The labelled block lets the fallback path leave the parsing with break after
			// finish(), so sizing still runs with the current ratios.
			loadFinished0: {
				// The portrait file is read exactly as loadLayoutSize reads the landscape one.
				String settingsName = mPackageName + "/"
						+ "pellatiaLayoutSize";
				String[] fileList = mContext.getAssets().list(
						mPackageName);
				if (fileList.length == 0) {
					CTrackInfo.debugLog();
					String packageName = this.getPackageName();
					settingsName = packageName + "/"
							+ "pellatiaLayoutSize";
					fileList = mContext.getAssets().list(
							packageName);
					if (fileList.length == 0) {
						this.finish();
						break loadFinished0;
					}
				}
				Scanner scan = null;
				String currentLine;

				InputStream ins = mContext.getAssets().open(
						settingsName);
				int size = ins.available();
				byte[] buffer = new byte[size];
				ins.read(buffer);
				ins.close();
				String root = this.getFilesDir()
						.getAbsolutePath();
				File myFile = new File(root, "pellatiaLayoutSize");

				FileOutputStream fOut;
				fOut = new FileOutputStream(myFile);
				fOut.write(buffer);
				fOut.close();
				// scan file
				try {
					scan = new Scanner(new File(root + "/"
							+ "pellatiaLayoutSize"));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// each line holds a bar size as a percentage of the screen
				while (scan.hasNext()) {
					currentLine = scan.nextLine();
					if (currentLine.startsWith("Top_Height=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barHeightRatio_top = Integer
									.parseInt(parts[1]);
							barHeightRatio_top = barHeightRatio_top / 100;
						}
					} else if (currentLine.startsWith("Top_Width=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barWidthRatio_top = Integer
									.parseInt(parts[1]);
							barWidthRatio_top = barWidthRatio_top / 100;
						}
					}else if (currentLine.startsWith("Bottom_Height=")) {
						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barHeightRatio_bottom = Integer
									.parseInt(parts[1]);
							barHeightRatio_bottom = barHeightRatio_bottom / 100;
						}
					}else if (currentLine.startsWith("Bottom_Width=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barWidthRatio_bottom = Integer
									.parseInt(parts[1]);
							barWidthRatio_bottom = barWidthRatio_bottom / 100;
						}
					}else if (currentLine.startsWith("Middle_Height=")) {
						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barHeightRatio_middle = Integer
									.parseInt(parts[1]);
							barHeightRatio_middle = barHeightRatio_middle / 100;
						}
					}else if (currentLine.startsWith("Middle_Width=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barWidthRatio_middle = Integer
									.parseInt(parts[1]);
							barWidthRatio_middle = barWidthRatio_middle / 100;
						}
					}

					else if (currentLine.startsWith("lowerMiddle_Height=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barHeightRatio_lowerMiddle = Integer
									.parseInt(parts[1]);
							barHeightRatio_lowerMiddle = barHeightRatio_lowerMiddle / 100;
						}
					}else if (currentLine.startsWith("lowerMiddle_Width=")) {

						String[] parts = currentLine.split("=");
						if (parts.length > 0) {

							barWidthRatio_lowerMiddle = Integer
									.parseInt(parts[1]);
							barWidthRatio_lowerMiddle = barWidthRatio_lowerMiddle / 100;
						}
					}
				}
				scan.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// findReferenceViews must run before the walk, so the bar names exploreViewGroup meets are
		// mapped to the right child positions.
		findReferenceViews(parentView);
		// The walk sizes the images to the middle bar, so its height is taken from the ratio just read.
		barHeight_middle = (int) ((float) CTrackInfo.getScreenHeight(this) * barHeightRatio_middle);
		exploreViewGroup(barHeight_middle, parentView);

		// the bar holding the album art takes the remaining height
		if(mActiveBarIndex==mTopBar){
			// Worked case: middle 0.20, lower middle 0.15 and bottom 0.10 give the top bar 0.95 -
			// 0.45 = 0.50, and 5% of the screen height stays unassigned.
			barHeightRatio_top=0.95f-(barHeightRatio_middle+barHeightRatio_lowerMiddle+barHeightRatio_bottom);}

		else if (mActiveBarIndex==mMiddleBar){
				barHeightRatio_middle=0.95f-(barHeightRatio_top+barHeightRatio_lowerMiddle+barHeightRatio_bottom);
		}
		else if (mActiveBarIndex==mLowerMiddleBar){
			barHeightRatio_lowerMiddle=0.95f-(barHeightRatio_top+barHeightRatio_middle+barHeightRatio_bottom);
	}

		else if (mActiveBarIndex==mBottomBar){
			barHeightRatio_bottom=0.95f-(barHeightRatio_top+barHeightRatio_middle+barHeightRatio_lowerMiddle);
	}


		// Pixel heights from the ratios; a 0.50 ratio on an 800-pixel screen gives 400.
		barHeight_top = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_top);
		barHeight_bottom = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_bottom);
		barHeight_lowerMiddle = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_lowerMiddle);

		barHeight_middle = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_middle);

		// The album art bar is made 5 pixels shorter, e.g. 400 becomes 395, and that value becomes
		// barHeight.
		if (mActiveBarIndex == mTopBar) {
			barHeight_top = (int) (barHeight_top - 5);
			barHeight = barHeight_top;

		} else if (mActiveBarIndex == mMiddleBar) {
			barHeight_middle = (int) (barHeight_middle - 5);
			barHeight = barHeight_middle;

		}
		else if (mActiveBarIndex == mLowerMiddleBar) {
			barHeight_lowerMiddle = (int) (barHeight_lowerMiddle - 5);
			barHeight = barHeight_lowerMiddle;

		}
		else if (mActiveBarIndex == mBottomBar) {
			barHeight_bottom = (int) (barHeight_bottom - 5);
			barHeight = barHeight_bottom;
		}

		barWidth_top = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_top);
		barWidth_bottom = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_bottom);
		barWidth_lowerMiddle = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_lowerMiddle);

		barWidth_middle = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_middle);

		// Each bar gets its size by position in parentView, so the positions from
		// findReferenceViews decide which view is resized.
		setViewSize(barHeight_top, barWidth_top, parentView
				.getChildAt(mTopBar));
		setViewSizeMiddle(barHeight_middle, barWidth_middle, parentView
				.getChildAt(mMiddleBar));

		setViewSizeLower(barHeight_lowerMiddle, barWidth_lowerMiddle, parentView
				.getChildAt(mLowerMiddleBar));

		setViewSizeBottom(barHeight_bottom, barWidth_bottom, parentView
				.getChildAt(mBottomBar));

		// Only a skin that had an album art image has a spectrum view to set up; portrait changes
		// only the bar height and keeps the full screen width for thumbnails.
		if (playerImages[0] != null) {

			RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) parentView
					.getChildAt(mActiveBarIndex)
					.getLayoutParams();
			paramsText.height = barHeight;
			parentView.getChildAt(mActiveBarIndex)
					.setLayoutParams(paramsText);
			thumbImageHeight = barHeight;
			thumbImageWidth = CTrackInfo
					.getScreenWidth(this);
			visualizerView.setClickable(false);
			visualizerView.setPreference(prefs);
			// Swipes on the spectrum view are tied to the next and previous buttons; the other two
			// slots are unused here.
			visualizerView.setSwipeButtons(
					playerControls[mNextIndex],
					playerControls[mPrevIndex], null, null);
			visualizerView
					.setOnLongClickListener(new TrackLongClickListener(
							this));
		}
	} else {


		////////////////////////////////////////LandScape////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		try {
			// An IOException from the landscape file is only logged, and the ratios already held
			// are used.
			loadLayoutSize();
		} catch (IOException e) {
			e.printStackTrace();
		}
		findReferenceViews(parentView);
		// The walk sizes the images to the middle bar, so its height is taken from the ratio just read.
		barHeight_middle = (int) ((float) CTrackInfo.getScreenHeight(this) * barHeightRatio_middle);
		exploreViewGroup(barHeight_middle, parentView);
		// Maximum height sharing for land view
		barHeight_top = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_top);
		barHeight_bottom = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_bottom);
		barHeight_lowerMiddle = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_lowerMiddle);

		barHeight_middle = (int) ((float) CTrackInfo
				.getScreenHeight(this) * barHeightRatio_middle);

		barWidth_top = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_top);
		barWidth_bottom = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_bottom);
		barWidth_lowerMiddle = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_lowerMiddle);

		barWidth_middle = (int) ((float) CTrackInfo
				.getScreenWidth(this) * barWidthRatio_middle);



		setViewSize(barHeight_top, barWidth_top, parentView
				.getChildAt(mTopBar));
		setViewSizeBottom(barHeight_bottom, barWidth_bottom, parentView
				.getChildAt(mBottomBar));
		setViewSizeLower(barHeight_lowerMiddle, barWidth_lowerMiddle, parentView
				.getChildAt(mLowerMiddleBar));

		setViewSizeMiddle(barHeight_middle, barWidth_middle, parentView
				.getChildAt(mMiddleBar));

		if (mActiveBarIndex == mTopBar) {
			barHeight = barHeight_top;
			barWidth = barWidth_top;
		}
		else if (mActiveBarIndex == mMiddleBar) {
			barHeight = barHeight_middle;
			barWidth = barWidth_middle;
		}
		else if (mActiveBarIndex == mLowerMiddleBar) {
			barHeight = barHeight_lowerMiddle;
			barWidth = barWidth_lowerMiddle;
		}
		else if (mActiveBarIndex == mBottomBar) {
			barHeight = barHeight_bottom;
			barWidth = barWidth_bottom;
		}
		// In landscape both the height and width of the album art bar are set, and thumbnails take
		// that bar's size.
		if (playerImages[0] != null) {
			RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) parentView
					.getChildAt(mActiveBarIndex)
					.getLayoutParams();
			paramsText.height = barHeight;
			paramsText.width = barWidth;

			parentView.getChildAt(mActiveBarIndex)
					.setLayoutParams(paramsText);

			thumbImageHeight = barHeight;
			thumbImageWidth = barWidth;

			visualizerView.setClickable(false);
			visualizerView.setPreference(prefs);

			visualizerView.setSwipeButtons(
					playerControls[mNextIndex],
					playerControls[mPrevIndex], null, null);
			// Landscape uses AlternateTrackLongClickListener where portrait uses
			// TrackLongClickListener.
			visualizerView
					.setOnLongClickListener(new AlternateTrackLongClickListener(
							this));		}
	}


		// The content view is set only after all bars are sized, and initControls runs after the
		// slot arrays are filled.
		setContentView(parentView);

		initControls();
		}// if external resource
	}

	/**
	 * With prefKeyTimer on, the timer button shows icon 2416 and blinks: alpha goes 1 to 0 over
	 * 500 ms and reverses without end. Otherwise the animation is cleared and the button is hidden
	 * but keeps its space.
	 */
	private void updateTimerButton() {
		if (prefs.getBoolean("prefKeyTimer", false)) {
			if (playerControls[timerButtonIndex] != null) {
				Animation aanim = new AlphaAnimation(1, 0);
				aanim.setDuration(500);
				aanim.setInterpolator(new LinearInterpolator());
				aanim.setRepeatCount(Animation.INFINITE);
				aanim.setRepeatMode(Animation.REVERSE);
				playerControls[timerButtonIndex].setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2416));
				playerControls[timerButtonIndex].startAnimation(aanim);
				playerControls[timerButtonIndex].setVisibility(View.VISIBLE);
			}
		} else {
			if (playerControls[timerButtonIndex] != null) {
				playerControls[timerButtonIndex].clearAnimation();
				playerControls[timerButtonIndex].setVisibility(View.INVISIBLE);
			}
		}
	}//updateTimerButton


	/**
	 * Puts the current track's album art on the spectrum view at the thumbnail size. While a fade
	 * task exists and DoingCrossFade is set, the fade task's result is used; otherwise the bitmap
	 * is loaded directly. Any exception falls back to the default thumbnail.
	 */
	final void updateAlbumArt() {
		try {
			if (fadeAnimation == null) {
				if (visualizerView != null) {
					Bitmap dst = (Bitmap) AlbumArtFadeTask
							.getAlbumArtImage(this, cmmdFrmWrk,
									m_CurTrack.m_iTrackId, thumbImageWidth,
									thumbImageHeight);
					if (dst != null) {

						visualizerView.setAlbumArtImage(dst);
						// The bitmap is recycled as soon as setAlbumArtImage returns, so the view
						// cannot draw from dst after that.
						dst.recycle();
					}

				}

			} else if (prefs.getBoolean("DoingCrossFade", false)) {
				// get the bitmap from the alphaanimation
				Bitmap result;
				if (visualizerView != null) {
					// The fade task is given the current spectrum view before its result is read,
					// since the view may have been replaced by a rebuild.
					fadeAnimation.setSpectrumView(visualizerView);
					result = (Bitmap) fadeAnimation.getResult();
					visualizerView.setAlbumArtImage(result);
				}
			} else {
				if (visualizerView != null) {
					Bitmap dst = (Bitmap) AlbumArtFadeTask
							.getAlbumArtImage(this, cmmdFrmWrk,
									m_CurTrack.m_iTrackId, thumbImageWidth,
									thumbImageHeight);// get album art bitmap
					if (dst != null) {

						visualizerView.setAlbumArtImage(dst);
						dst.recycle();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (visualizerView != null) {
				Bitmap defaultArt = (Bitmap) CTrackInfo
						.getDefaultThumbnail(this);
				visualizerView.setAlbumArtImage(defaultArt);
			}
		}
	}

	/**
	 * Shows the window's indeterminate progress indicator, then passes lic to mChecker.a.
	 */
	static void checkLicense(PlayerUI ui) {
		ui.setProgressBarIndeterminateVisibility(true);
		ui.mChecker.a(ui.lic);
	}

	/**
	 * Schedules SendMessageRunnable with code 101 once after 500 ms, replacing any earlier timer
	 * executor. Nothing is scheduled while mediaStatus is seeking.
	 */
	private void startProgressTimer() {
		if (mediaStatus == null || !mediaStatus.isSeeking()) {
			CTrackInfo.debugLog();
			if (this.scheduledThreadPool != null)
				this.scheduledThreadPool.shutdown();
			this.scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();// something like a timer
			this.scheduledThreadPool.schedule(new SendMessageRunnable(this,
					101), 500,
					TimeUnit.MILLISECONDS);
		}
	}
	/**
	 * Sets the play button from the stored tempCurPlaybackState. 1 shows icon 2317 steady, 0 shows
	 * 2328 with the blink animation, and anything else shows 2328 steady. Without the button, the
	 * menu item gets 2291 for state 1 and 2290 otherwise.
	 */
	final void updatePlaybackButton() {
		int play = -1;
		if (playerControls[mPlayIndex] != null) {
			if (prefs.getInt("tempCurPlaybackState", -1) == 1) {
				playerControls[mPlayIndex].setImageDrawable(ResourceHelper
						.getInstance(this).getDrawable(
								(int) 2317));
				playerControls[mPlayIndex].clearAnimation();
			} else if (prefs.getInt("tempCurPlaybackState", -1) == 0) {
				playerControls[mPlayIndex].setImageDrawable(ResourceHelper
						.getInstance(this).getDrawable(
								(int) 2328));
				playerControls[mPlayIndex].startAnimation(loopAnimation);
			} else {
				playerControls[mPlayIndex].setImageDrawable(ResourceHelper
						.getInstance(this).getDrawable(
								(int) 2328));
				playerControls[mPlayIndex].clearAnimation();
			}
		} else {
			if (prefs.getInt("tempCurPlaybackState", -1) == 1) {
				play = 2291;
			} else {
				play = 2290;
			}
			playerHelper.updateExtraItem(play);
		}
	}
	/**
	 * Sets the next and previous icons from the seek state. While seeking, the button on the seek
	 * side shows the mode icon for the current speed and direction and the other its normal icon;
	 * otherwise both show their normal icons. Nothing happens when either button or mediaStatus is
	 * missing.
	 */
	void updateShuffleRepeat() {
		if (playerControls[mNextIndex] != null
				&& playerControls[mPrevIndex] != null) {
			if (mediaStatus != null) {
				if (mediaStatus.isSeeking()) {
					int direction = SeekListener
							.getSeekDirection(prefs);
					int speed = SeekListener
							.getSeekSpeed(prefs);
					int modeicon = CTrackInfo.getModeResourceId(speed,
							direction);
					if (direction > 0) {
						playerControls[mNextIndex].setImageDrawable(ResourceHelper
								.getInstance(this).getDrawable(
										(int) modeicon));
						playerControls[mPrevIndex].setImageDrawable(ResourceHelper
								.getInstance(this).getDrawable(
										(int) 2352));
					} else {
						playerControls[mNextIndex].setImageDrawable(ResourceHelper
								.getInstance(this).getDrawable(
										(int) 2256));
						playerControls[mPrevIndex].setImageDrawable(ResourceHelper
								.getInstance(this).getDrawable(
										(int) modeicon));
					}
				} else {
					playerControls[mNextIndex].setImageDrawable(ResourceHelper
							.getInstance(this).getDrawable(2256));
					playerControls[mPrevIndex].setImageDrawable(ResourceHelper
							.getInstance(this).getDrawable(2352));
				}
			}
		}
	}

	/**
	 * Brings the whole screen in line with m_CurTrack and the playlist. It covers the shuffle and
	 * repeat icons, the folder buttons, the track info rows, the spectrum state, the play and seek
	 * icons, the progress and time texts, and the gapless or crossfade choice.
	 */
	final void refreshUI() {
		// Setting the mode to its own value re-applies it after a rebuild.
		shuffle.setMode(shuffle.getMode());
		if (playerControls[mShuffleIndex] != null) {
			shuffle.updateIcon();
		} else {
			playerHelper.updateFavoriteItem(shuffle.getMenuIcon());
		}
		if (playerControls[0] != null) {
			shuffle1.updateRepeatIcon();
		} else {
			playerHelper.updateRateItem(shuffle1.getRepeatLabelId());
		}
		boolean isPodcast = false;
		String tempPodcast = "";
		int folderVisible;
		// Only folder playlist 21 shows the folder buttons and a folder line in the track info;
		// any other playlist resets the current folder.
		if (m_iCurPlayListId == 21)
		{
			tempPodcast = ResourceHelper.getString(13463) + m_szActivePlayListName;
			// 0 and 4 are the values of View.VISIBLE and View.INVISIBLE.
			folderVisible = 0;
			isPodcast = false;
		}
		else
		{
			FolderViewUI.resetCurrentFolder();
			folderVisible = 4;
			tempPodcast = "";
			isPodcast = true;
		}
		if (playerControls[mNextFolderIndex] != null)
			playerControls[mNextFolderIndex]
					.setVisibility(folderVisible);
		if (playerControls[mPrevFolderIndex] != null)
			playerControls[mPrevFolderIndex]
					.setVisibility(folderVisible);

		// With neither folder button in the skin, the menu's folder item is toggled instead, using
		// true for every playlist except 21.
		if (playerControls[mNextFolderIndex] == null
				&& playerControls[mPrevFolderIndex] == null) {
			playerHelper.toggleDynamicItem(isPodcast);
		}
		// The rows are rebuilt from scratch on each call, and the displayed row goes back to 0.
		formattedTrackInfoString.clear();
		cRow = 0;
		txtViews[0].setText("");
		// Rows are added only for a playlist with tracks, and empty fields are skipped. For
		// playlist 21 with title "A" and an empty artist, the rows are the title line and the
		// folder line.
		if (cmmdFrmWrk.Pellatia_Command_GetTrackCount(m_iCurPlayListId,m_szActivePlayListName) > 0) {
			if (m_CurTrack.m_sTitle.length() != 0) {
				formattedTrackInfoString.add(ResourceHelper.getString(13466)
						+ m_CurTrack.m_sTitle);
			}
			if (tempPodcast.length() != 0) {
				formattedTrackInfoString.add(tempPodcast);
			}

			if (m_CurTrack.m_sArtist.length() != 0) {
				formattedTrackInfoString.add(ResourceHelper.getString(13459)
						+ m_CurTrack.m_sArtist);
			}

			if (m_CurTrack.m_sAlbum.length() != 0) {
				formattedTrackInfoString.add(ResourceHelper.getString(13458)
						+ m_CurTrack.m_sAlbum);
			}
			if (m_CurTrack.m_sGenre.length() != 0) {
				formattedTrackInfoString.add(ResourceHelper.getString(13464)
						+ m_CurTrack.m_sGenre);
			}
		}
		if (txtViews[mAlbumIndex] != null) {
			txtViews[mAlbumIndex].setText(m_szActivePlayListName);
		}
		// After a track change on playlist 21 with at least two rows, row 1 is shown; the flag is
		// cleared so this happens once.
		if (bTrackUpdated4LPT) {
			bTrackUpdated4LPT = false;
			if (m_iCurPlayListId == 21 && formattedTrackInfoString.size() > 1)
				cRow = 1;
		}
		if (formattedTrackInfoString.size() > 0) {
			txtViews[0].setText(formattedTrackInfoString.get(cRow));
		}// if
		// When com.android.vending.licensing.b.a(prefs) is true the spectrum view is made active
		// and code 101 is posted to uiHandler; otherwise it is idle and its spectrum is hidden.
		if (com.android.vending.licensing.b.a(prefs)) {
			if (visualizerView != null) {
				visualizerView.setIdle(false);
				Message m = Message.obtain(uiHandler,
					101);
				uiHandler.sendMessage(m);
			}
		} else {
			if (visualizerView != null) {
				visualizerView.setIdle(true);
				visualizerView.setShowSpectrum(false);
			}
		}
		updatePlaybackButton();
		updateTimerButton();
		updateShuffleRepeat();
		// While seeking, and only when b.a(prefs) is true, the play button is forced to icon 2328
		// after updatePlaybackButton has run.
		if (mediaStatus != null) {
			if (mediaStatus.isSeeking()) {
				if (com.android.vending.licensing.b.a(prefs))
					playerControls[mPlayIndex]
							.setImageDrawable(ResourceHelper
									.getInstance(this)
									.getDrawable((int) 2328));//playback symbol
			}
		}
		savePlay[0].setProgress(m_CurTrack.m_iElapsedTime);
		savePlay[0].setMax(m_CurTrack.m_iTotalTime);
		String strTotalTime = m_CurTrack.getTotalTimeText();
		// The text slot named for remaining time shows the track's total time.
		txtViews[mTimeRemainIndex].setText(strTotalTime);// Set total time
		String strTrackPlayed_s = m_CurTrack.getElapsedTimeText();
		txtViews[mTimeElapsedIndex] //Elapsed time
				.setText(strTrackPlayed_s);
		final int totalTime = m_CurTrack.m_iTotalTime;
		final int crossfadetime = crossFadeTotalDuration;
		// Tracks under 16000 ms get gapless defaults: a 15-second clip does, while a 3-minute
		// track uses the crossfade settings from prefs.
		if (m_CurTrack.m_iTotalTime < 16000) {
			EffectsSettings.applyGaplessDefaults(cmmdFrmWrk);
			EnableSeamlessPlayback = true;
		} else {

			EffectsSettings.applyCrossFade(prefs, cmmdFrmWrk);
			EnableSeamlessPlayback = false;
		}
	}//refreshUI

	/**
	 * Shows a popup with three actions. Their ids, 17, 18 and 19, match the onTrackChanged cases
	 * that add a bookmark and open Bookmarks in mode 0 and 1.
	 */
	private void showOptionsMenu() {
		final int[] actions = {13157, 13180, 13163};
		final int[] ids = {17, 18, 19};
		final int[] moreIcons = {2273,
				2276, 2274};
		// The popup is anchored to a new View that is not part of the layout.
		optionView2 = new QuickActionPopup(
				new View(this));
		for (int i = 0; i < actions.length; i++) {
			ActionItem ai2 = new ActionItem(
					ResourceHelper.getString(actions[i]), ResourceHelper.getInstance(this)
							.getDrawable(moreIcons[i]),
					optionclicker, ids[i]);

			optionView2.addActionItem(ai2);
		}
		if (!optionView2.popupWindow.isShowing()) {
			optionView2.showOriented(1);
		}
	}//showOptionsMenu
	/**
	 * Hands the current track id to playerHelper and runs its action 36; it calls handleMenuAction
	 * directly, so onTrackChanged's case 36 does not loop back to itself.
	 */
	final void sendTrackCommand() {
		playerHelper.setTrackId(m_CurTrack.m_iTrackId);
		playerHelper.handleMenuAction(36);
	}//sendTrackCommand
	/**
	 * Sends message 6 with playerService as replyTo so the service can answer; nothing is sent
	 * before the service connects.
	 */
	final void notifyService() {
		if (mService != null) {
			Message msg = Message.obtain(null,
					6);
			msg.replyTo = playerService;
			try {
				mService.send(msg);// service gets a message
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}//notifyService
	/**
	 * Sets up everything that talks to the service or runs in the background; onCreate calls it
	 * only after the licence checks pass or when the service is already running. It starts
	 * phone-state listening, creates the reply Messenger, the connection object and the seek
	 * listener, starts the two startup tasks and schedules the repeating album timer.
	 */
	public final void initService()
	{
		tfm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The framework's PSec_Init runs before either startup task is started.
		nRet_s = cmmdFrmWrk.PSec_Init(getApplicationContext(), getContentResolver(), "/data/");
		phoneListener = new PhoneCallStateListener(this);
		tfm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// playerService Messenger used for giving player reference to Picusservice server
		playerService = new Messenger(new PlayerMessageHandler(this));
		// The connection object is kept here; finishService, setExitState and the exit paths pass
		// it to unbindService.
		connection = new PlayerServiceConnection(this);//action on connection establish and disconnect
		mediaStatus = new SeekListener(this,
				prefs, this);
		progressTask = new ProgressUpdateTask(this);
		progressTask.setContext(this);
		// The wait runs beside the startup task that ends it, not before it in the serial queue.
		progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		// ServiceStartTask2 goes to the default serial executor.
		new ServiceStartTask2(this, (byte) 0).execute(this);

		loopAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

		// First run after albumTimerInterval (5000 ms) and then every 5000 ms, posting code 100.
		scheduledThreadPool2 = Executors.newSingleThreadScheduledExecutor();// something like a timer

		scheduledThreadPool2.scheduleAtFixedRate(new SendMessageRunnable(this,
				 100), albumTimerInterval,
				albumTimerInterval, TimeUnit.MILLISECONDS);
		new Handler();
		new StringBuilder("PlayerUI-onCreate getPackageName()=").append(getPackageName());
		CTrackInfo.debugLog();
		ActionItem.applyPreferences(prefs, this);
		new StringBuilder("PlayerUI-onCreate End,Cnt=").append(m_CreateCount);
		CTrackInfo.debugLog();
	}//initService

	///////////////////////////////////////////////////////////////////////////////
	////////////////////////////////Pellatia////////////////////////////////////////
	public final void setExitState(int exitFlag) {
		CTrackInfo.debugLog();
		// A flag of 1 makes onDestroy skip its cleanup.
		retCode = exitFlag;
		// disconnect from Picusservice
		if (this.serviceBound == true && this.mService != null) {
			// exit service
			try {
				// Message 2 is sent before unbinding, while the connection still exists.
				Message msg = Message.obtain(null,
						2);
				msg.replyTo = playerService;
				mService.send(msg);
			} catch (RemoteException e1) {
			}

			if (connection != null) {
				this.unbindService(connection);
				connection = null;
				CTrackInfo.debugLog();
			}
			// Cleared so later exit paths do not send message 2 or unbind a second time.
			this.serviceBound = false;
		}
		final SharedPreferences.Editor editor = prefs.edit();
		// IsPlaybackOn is cleared whether or not the service was bound.
		editor.putBoolean("IsPlaybackOn", false);
		editor.commit();

		if (m_CurTrack != null) {
			m_CurTrack.m_iIsPlayed = -1;
		}
		CTrackInfo.debugLog();
	}//setExitState
	/**
	 * Handles a menu action id. Every action first releases any seek in progress. Cases that end
	 * in return are handled here only. Cases 1, 2 and 13, and any id not listed, also go on to
	 * playerHelper.handleMenuAction(mid).
	 */
	@Override
	public final void onTrackChanged(MenuItemData selectedItem) {
		int mid = selectedItem.getActionId();
		releaseTrackBinding();
		switch (mid) {
		case 1: {
			// Action 1 turns off auto-minimize in prefs and in the field, and keeps the next
			// resume from reloading.
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bautoMinimize", false);
			editor.commit();
			this.AutoMinimize = false;
			noReloadOnResume = true;
			break;
		}
		case 2: {
			// Action 2 sets playerHelper's default flag from b.a(prefs), then saves a last-played
			// snapshot of the current track and position before handleMenuAction(2) runs.
			if (com.android.vending.licensing.b.a(prefs)) {
				playerHelper.setDefaultEnabled(true);
			} else {
				playerHelper.setDefaultEnabled(false);
			}
			Intent metaintent = new Intent();
			metaintent.putExtra("PlayListId", m_iCurPlayListId);
			metaintent.putExtra("PlayListName", m_szActivePlayListName);
			metaintent.putExtra("IndexNo", m_iCurPlayListIndex);
			metaintent.putExtra("lptTrackId", m_CurTrack.m_iTrackId);
			metaintent.putExtra("lptResumeTime", m_CurTrack.m_iElapsedTime);
			metaintent.putExtra("lptTitle", m_CurTrack.m_sTitle);
			metaintent.putExtra("lptAlbum", m_CurTrack.m_sAlbum);
			metaintent.putExtra("lptArtist", m_CurTrack.m_sArtist);
			ResumeBar.saveLastPlayed(metaintent, prefs);
			break;
		}
		case 10:
			return;
		case 13:
			playerHelper.setTrackId(m_CurTrack.m_iTrackId);
			break;
		case 15:
			// Passes the unlocker package name to AppUtils.openMarketApp.
			AppUtils.openMarketApp(this,
					"com.pellatia.empUnlocker");
			return;
		// Adds a bookmark at the current elapsed time. A result of 0 and a result of 1 each show
		// their own message, and any other result shows the same message as an empty playlist.
		case 17: {
			int ntracks = cmmdFrmWrk.Pellatia_Command_GetTrackCount(m_iCurPlayListId,
					m_szActivePlayListName);
			if (ntracks <= 0) {
				Toast.makeText(
						getApplicationContext(),
						ResourceHelper.getString(13277),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// This local retCode hides the field, so the exit flag is not changed here.
			int retCode = cmmdFrmWrk
					.Pellatia_Command_AddAudioBookmark(m_CurTrack.m_iTrackId,
							m_CurTrack.m_iElapsedTime);
			if (retCode == 0) {
				Toast.makeText(
						getApplicationContext(),
						ResourceHelper.getString(13279), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (retCode == 1) {
				Toast.makeText(
						getApplicationContext(),
						ResourceHelper.getString(13280),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(
					getApplicationContext(),
					ResourceHelper.getString(13277),
					Toast.LENGTH_SHORT).show();
			return;
		}
		case 18:
			// Mode 0 returns as request 9996 and mode 1 as 9997.
			Bookmarks(0);
			return;
		case 19:
			Bookmarks(1);
			return;
		case 25:
			// These handlers get a new View not attached to the layout, since the action can come
			// from the menu when the button is absent.
			shuffle1.handleClick(new View(this));
			playerHelper.updateRateItem(shuffle1.getRepeatLabelId());
			return;
		case 26:
			shuffle.toggle(new View(this));
			playerHelper.updateFavoriteItem(shuffle.getMenuIcon());
			return;
		case 27:
			audioeffects.onClick(new View(this));
			return;
		case 28:
			favlistener
					.onClick(playerControls[mFavoriteIndex]);
			return;
		case 29:
			showPlaylist
					.onClick(playerControls[mPlaylistIndex]);
			return;
		case 30:
			nextLstnr.onClick(playerControls[mNextIndex]);
			return;
		case 31:
			prevLstnr.onClick(playerControls[mPrevIndex]);
			return;
		case 32:
			// The folder actions work only on folder playlist 21; on any other playlist they do
			// nothing.
			if (m_iCurPlayListId == 21) {
				nextFolder
						.onClick(playerControls[mNextFolderIndex]);
			}
			return;
		case 33:
			if (m_iCurPlayListId == 21) {
				PrevFolder
						.onClick(playerControls[mPrevFolderIndex]);
			}
			return;
		case 34:
			sendPlayCommand();
			return;
		case 36:
			sendTrackCommand();
			return;
		case 37:
			playerHelper.setTrackId(m_CurTrack.m_iTrackId);
			playerHelper.showLyrics(m_CurTrack.m_sTitle, mService);
			return;
		case 38:
			playerHelper.setTrackId(m_CurTrack.m_iTrackId);
			playerHelper.shareTrack(m_CurTrack.m_sTitle);
			return;
		case 40:
			playerHelper.setTrackId(m_CurTrack.m_iTrackId);
			playerHelper.openRateTrack();
			return;
		case 41:
			this.onSearchRequested();
			return;
		case 42:
			// Lets the user pick a skin package by its prefix; action 43 does the same with the
			// language prefix.
			playerHelper.selectResourcePackage(ResourceHelper.resourcePackagePrefix);
			return;
		case 43:
			playerHelper.selectResourcePackage(LanguageManager.langPackagePrefix);
			return;
		case 44:
			showOptionsMenu();
			return;
		default:
			break;
		}// switch
		playerHelper.handleMenuAction(mid);
	}//onTrackChanged
	/**
	 * Callback handler from string type menu.
	 */
	@Override
	public final void onStringSelected(String str, int targetActivityId) {
		// Target 2. An empty str marks the intent with 2 so loadPlayer keeps the current track.
		// Any other str resets to the default playlist, stops playback and marks the intent with
		// -1 so loadPlayer starts from the last played position. chk is counted on the playlist in
		// use before the reset, so the control state follows that playlist.
		if (targetActivityId == 2) {
			int chk = cmmdFrmWrk.Pellatia_Command_GetTrackCount(m_iCurPlayListId,m_szActivePlayListName);
			Intent intentpl = this.getIntent();
			if (str.length() == 0) {
				intentpl.putExtra("CallFromNotification", 2);
			} else {
				m_iCurPlayListId = 0;//default playlist
				m_szActivePlayListName = AppUtils.getLabel(m_iCurPlayListId);
				m_iCurPlayListIndex = 0;
				intentpl.putExtra("CallFromNotification", -1);
				cmmdFrmWrk
						.Pellatia_Command_Stop(1);
				// IsPlaybackOn is cleared only if it was set, before b.a(prefs, -1) is called.
				if (prefs.getBoolean("IsPlaybackOn", false)) {
					final SharedPreferences.Editor editor = prefs
							.edit();
					editor.putBoolean("IsPlaybackOn", false);
					editor.commit();
					com.android.vending.licensing.b.a(prefs, -1);
				}
			}
			// The intent is stored back so loadPlayer reads the new extra.
			setIntent(intentpl);

			if (chk<=0) {

				CTrackInfo.debugLog();
				this.controlAnchors(false);
				loadPlayer();
			} else {
				this.controlAnchors(true);
				loadPlayer();
			}

			AudioService.stopRequested = false;

		}
		else if (targetActivityId == 5) {
			// Target 5 creates a playlist from str. Result 4 is shown as status 0, and a pending
			// folder open shows status 5 and then leaves the screen.
			final int ret = playerHelper.createTrackPlaylist(str);
			int id = ret;
			if (ret == 4)
				id = 0;
			if (pendingFolderOpen)
				id = 5;

			playerHelper.showStatusToast(str, id);
			if (pendingFolderOpen) {
				pendingFolderOpen = false;
				finishService();
				AppUtils.pressBack(this);
			}
		} else if (targetActivityId == 41) {
			// Target 41 fully exits the player. It turns off the timer pref, clears the pending
			// operation, ends and frees the fade task, closes menus and any seek, stops playback
			// when b.a(prefs) is true, sends message 2 and unbinds, then finishes.
			CTrackInfo.debugLog();
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			com.android.vending.licensing.b.a(prefs, -1);
			AudioService.setPendingOp(0);
			if (this.fadeAnimation != null) {
				this.fadeAnimation.finish();
				this.fadeAnimation.cancel();
				this.fadeAnimation.recycleBitmaps();
				this.fadeAnimation = null;
			}

			if (this.timerHelper != null) {
				this.timerHelper.cancelTask();
			}
			if (playerHelper.isMenuShowing()) {
				playerHelper.dismissMenu();
			}
			if (SeekListener.getSeekDirection(prefs) != 0) {
				this.releaseTrackBinding();
			}

			if (com.android.vending.licensing.b.a(prefs)) {
				CTrackInfo.debugLog();
				cmmdFrmWrk
				.Pellatia_Command_Stop(1);
			}

			if (this.serviceBound == true && this.mService != null) {
				// disconnect from Picusservice
				try {
					final Message msg = Message.obtain(null,
							2);
					msg.replyTo = playerService;
					mService.send(msg);
				} catch (RemoteException e) {
					CTrackInfo.debugLog();
				}

				if (connection != null) {
					this.unbindService(connection);
					connection = null;
					CTrackInfo.debugLog();
				}
				serviceBound = false;
			}

			finish();
		}// else ensure exit
		else if (targetActivityId == 21) {
			// Target 21 loads the group named str on the current playlist id, after stopping a
			// track that was already played.
			if (playerHelper.isMenuShowing()) {
				playerHelper.dismissMenu();
			}
			if (m_CurTrack.m_iTrackPlayed == 1) {
				CTrackInfo.debugLog();

				if ((fadeAnimation != null))
					fadeAnimation.finish();
				m_CurTrack.m_iTrackPlayed = 0;
				cmmdFrmWrk
				.Pellatia_Command_Stop(1);
			}
			if (str.length() != 0) {
				this.releaseTrackBinding();
				int playlistindex = 0;
				// In descending order the group starts at its last track: a folder of 12 tracks
				// starts at index 11. Groups of playlists 16, 17 and 19 are counted by
				// AudioArtistUI.
				if (playerHelper.loadSortOrder() == 1) {
					if (m_iCurPlayListId != 17
							&& m_iCurPlayListId != 16
							&& m_iCurPlayListId != 19) {
						playlistindex = FolderViewUI.getFolderTrackCount() - 1;
					} else {
						playlistindex = AudioArtistUI.getCurrentTrackCount() - 1;
					}
				}
				final Intent intentpl = this.getIntent();
				intentpl.putExtra("PlayListName", str);
				intentpl.putExtra("PlayListId", m_iCurPlayListId);
				intentpl.putExtra("IndexNo", playlistindex);
				// Code 0 makes loadPlayer compare the requested playlist with the current one and
				// switch when they differ.
				intentpl.putExtra("CallFromNotification", 0);
				intentpl.putExtra("TrackTitle", "");
				setIntent(intentpl);// put it back again in case we rotate the device
				// Clearing the pending operation stops loadPlayer's pending-op-1 shortcut from
				// keeping the old track.
				AudioService.setPendingOp(0);
				loadPlayer();
			}
		}
		else if (targetActivityId == 22) {
			updateShuffleRepeat();
			updatePlaybackButton();
		}
		else if (targetActivityId == 23) {
			updatePlaybackButton();
		}
		else if (targetActivityId == 39) {
			// Target 39 turns off auto-minimize and rebuilds the launch intent from str. The
			// fields are CallFromNotification, playlist id, playlist name, index and title, in
			// that order. A str with fewer than five fields leaves the intent unchanged; the
			// numeric fields must parse as integers.
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bautoMinimize", false);
			editor.commit();
			this.AutoMinimize = false;
			Intent inst = new Intent();
			final String[] items = str.split(CTrackInfo.STR_FIELD_SEPARATOR);
			if (items.length >= 5)// ensure all elements have been transferred over
			{
				// Reload is allowed so the next loadPlayer acts on this intent.
				noReloadOnResume = false;
				inst.putExtra("TrackTitle", items[4]);
				inst.putExtra("CallFromNotification", Integer.parseInt(items[0]));
				inst.putExtra("IndexNo", Integer.parseInt(items[3]));
				inst.putExtra("PlayListName", items[2]);
				inst.putExtra("PlayListId", Integer.parseInt(items[1]));
				setIntent(inst);
			} else {
				CTrackInfo.debugLog();
			}
		} else if (targetActivityId == 111) {
			// Target 111 refreshes the effects icon, or its menu item when the skin has no effects
			// button.
			if (playerControls[mEffectsIndex] != null) {
				int effectsBtn = audioeffects.getItemState(10976);
				playerControls[mEffectsIndex].setImageDrawable(ResourceHelper
						.getInstance(this).getDrawable(
								(int) effectsBtn));
			} else {
				playerHelper.updateLyricsItem(audioeffects.getCarModeStateId());
			}
		} else if (targetActivityId == 24 || (targetActivityId == 35 && str.length() > 0)) {
			// A skin (24) or language (35, with its name) was chosen from the menu: reload the
			// lookup and build the screen again, as after a configuration change. The service's
			// own 35, with an empty str, only reports a play/pause toggle.
			ResourceHelper.reset();
			onConfigurationChanged(getResources().getConfiguration());
		}
	}//onStringSelected

	/**
	 * Decides what to play when the screen comes up or a new selection arrives. The intent's
	 * CallFromNotification value and IsPlaybackOn choose whether to keep the current track, switch
	 * playlist, resume from the saved time or start afresh. Values 4, 5 and 1 are handled first. A
	 * pending noReloadOnResume then only clears itself. After that, separate branches cover
	 * playback on (-1, 2, 0, 6) and playback off (0, 2 and the rest). Every path ends with
	 * refreshUI, the progress timer and the crossfade length. When bindServiceOK is false, it also
	 * saves the last-played data, updates the widgets and reports playback to the service.
	 */
	protected final void loadPlayer() {
		CTrackInfo.debugLog();
		// The service is asked to reply before anything else, and message 17 with arg 1 follows
		// when the activity is between onResume and onPause.
		notifyService();
		if (!bindServiceOK) {
			noReloadOnResume = false;
		} else if (mService != null) {
			try {
				mService.send(Message.obtain(null, 17, 1, 0));
			} catch (RemoteException e) {
			}
		}
		PreferencesUI.applyTheme(this);
		contextMenuState = 1;
		Intent intent = this.getIntent();// we will need it when returning from playlist UI
		final boolean bPlaybackOn = prefs.getBoolean(
				"IsPlaybackOn", false);
		int iCallFromNotification = intent.getIntExtra(
				"CallFromNotification", -1);
		// Missing extras fall back to the current playlist and index, so a bare intent keeps what
		// is loaded.
		int iPlayListId = intent.getIntExtra("PlayListId",
				m_iCurPlayListId);
		String szPlayListName = intent.getStringExtra("PlayListName");
		String szTrackTitle = intent.getStringExtra("TrackTitle");
		int rtmpId = intent.getIntExtra("IndexNo",
						m_iCurPlayListIndex);

		// A pending operation of 2 takes the index from the saved resume data and then counts as
		// no pending operation for the checks below.
		int bPendingOp = AudioService.getPendingOp();

		if (bPendingOp == 2)
			{
			rtmpId = ResumeBar.readInt("IndexNo", prefs);
			bPendingOp = 0;
			}

		/////////////////////////////////////power manager wake up /////////////////////
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A lit screen clears the service's pending operation, but this call keeps using the copy
		// read above.
		if (pm.isScreenOn())
		{
			AudioService.setPendingOp(0);
		}

		////////////////////////////////Start with service NowPlaying/////////////////////////////////////
		if (bPlaybackOn && !noReloadOnResume) {
			m_szActivePlayListName = prefs.getString(
					"PlayListName",
					AppUtils.getLabel(0));
			m_iCurPlayListId = prefs.getInt(
					"PlayListId", 0);
			m_CurTrack.m_iElapsedTime = ResumeBar.readInt("lptResumeTime", prefs);
			new StringBuilder("Playerui::GetElapseTime=Resumetime=")
			.append(m_CurTrack.m_iElapsedTime);
			CTrackInfo.debugLog();
			m_CurTrack.m_iTrackId = ResumeBar.readInt("lptTrackId", prefs);
			new StringBuilder("Playerui::GetElapseTime=TrackIDDD=")
			.append(this.m_CurTrack.m_iTrackId);
			CTrackInfo.debugLog();
			final int[] curIndex = new int[1];
			cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
					9, curIndex);
			m_iCurPlayListIndex = curIndex[0];
			new StringBuilder("SetupResumePosition:: bPlaybackOn is true,m_iCurPlayListIndex")
			.append(m_iCurPlayListIndex);
			CTrackInfo.debugLog();
		}
		new StringBuilder("iCalledFromNotification is")
		.append(iCallFromNotification);
		CTrackInfo.debugLog();
		// The label lets the matching-track path of code 0 skip the stop and general setup below.
		setupDone: {
		// Code 4 toggles playback and sets the extra back to 0, so the same intent does not toggle
		// again on the next load.
		if (iCallFromNotification == 4){
			this.sendPlayCommand();
			intent.putExtra("CallFromNotification", 0);
		}else if (iCallFromNotification == 5) {
			CTrackInfo.debugLog();
			if (this.noReloadOnResume) {
				this.noReloadOnResume = false;
				CTrackInfo.debugLog();
			} else {
				CTrackInfo.debugLog();
				final int[] verifyTrack = new int[1];
				final int[] verifyTotal = new int[1];
				int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackList(
						13, szPlayListName, rtmpId,
						1, verifyTrack, verifyTotal);
				if (nErr != 0) {
					new StringBuilder("setupPlayerUI::GetTrackList Failed#")
							.append(nErr);
					CTrackInfo.debugLog();
				}
				new StringBuilder("iTrackIndex=")
				.append(rtmpId)
				.append(" TrackId=")
				.append(verifyTrack[0]);
				CTrackInfo.debugLog();
				new StringBuilder("m_iCurPlayListIndex=")
				.append(m_iCurPlayListIndex)
				.append(" m_CurTrack.m_iTrackId=")
				.append(m_CurTrack.m_iTrackId);
				CTrackInfo.debugLog();
				if ((rtmpId != m_iCurPlayListIndex) || ((verifyTrack[0] != m_CurTrack.m_iTrackId)) ) {// switch into another playlist
					CTrackInfo.debugLog();
					cmmdFrmWrk.Pellatia_Command_Stop(1);
					com.android.vending.licensing.b.a(prefs, -1);
					m_iCurPlayListId = iPlayListId;
					m_iCurPlayListIndex = rtmpId;
					m_szActivePlayListName = szPlayListName;
					new StringBuilder("SetupResumePosition:: after stop(1),m_iCurPlayListIndex")
					.append(m_iCurPlayListIndex);
					CTrackInfo.debugLog();
					m_CurTrack.m_iTrackId = verifyTrack[0];
					cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId, m_CurTrack);
					CTrackInfo.debugLog();
					cmmdFrmWrk.Pellatia_Command_SetActivePlayList(
							-1, "", rtmpId);
					sendPlayCommand();
					this.bTrackUpdated4LPT = true;
					this.updateAlbumArt();
				} else {
					CTrackInfo.debugLog();
					final boolean bDoPlaybackOnPause = prefs.getInt(
							"tempCurPlaybackState", -1) == 0;
					if (bDoPlaybackOnPause){
						CTrackInfo.debugLog();
						sendPlayCommand();
					}
				}
			}
		} else if (iCallFromNotification == 1) {
			if (this.noReloadOnResume) {
				this.noReloadOnResume = false;
			}
				else
				if (bPlaybackOn
					&& szPlayListName.compareTo(ResourceHelper.getString(13518)) != 0) {
				final int nErr = cmmdFrmWrk
						.Pellatia_Command_GetTrackInfo(
								m_CurTrack.m_iTrackId, m_CurTrack);
				if (nErr != 0) {
					new StringBuilder("SetupResumePos::GetTrackInfo Failed#")
							.append(nErr);
				}
				CTrackInfo.debugLog();
				com.android.vending.licensing.b.a(prefs, 1);
				updatePlaybackButton();
				this.updateAlbumArt();
			} else {
				if (ResumeBar.hasLastPlayed(prefs)) {
					m_iCurPlayListId = ResumeBar
							.readInt("PlayListId", prefs);
					m_szActivePlayListName = ResumeBar.readString(
							"PlayListName", prefs);
					m_iCurPlayListIndex = ResumeBar.readInt("IndexNo", prefs);
					new StringBuilder(
							"SetupResumePosition:: LPT available, m_iCurPlayListIndex")
							.append(m_iCurPlayListIndex);
					CTrackInfo.debugLog();
					// A last-played playlist named like string 13518 always restarts at index 0.
					if (m_szActivePlayListName.compareTo(ResourceHelper.getString(13518)) == 0)
						m_iCurPlayListIndex = 0;
				} else {
					m_iCurPlayListIndex = 0;
				}
				if(this.preparePlaylist()==0)
				{
					this.controlAnchors(true);
					final boolean autoStartPlayback = prefs.getBoolean(
							"prefKeyAutoStartPlayback", true);
					if (autoStartPlayback) {
						resumeTrack = prefs.getBoolean(
								"prefKeyResume", true);
						final int LPTid = prefs.getInt(
								"lptTrackId", -1);
						// Only the same track as the saved last-played one resumes at the saved
						// time.
						if (resumeTrack && LPTid == m_CurTrack.m_iTrackId) {

							CTrackInfo.debugLog();
							m_CurTrack.m_iElapsedTime = ResumeBar.readInt("lptResumeTime", prefs);
							// The play message goes first and position message 19 second; both go
							// through the same Messenger in that order.
							this.sendPlayCommand();
							new StringBuilder("playback off, PlayFromTime=").append(
									m_CurTrack.m_iElapsedTime);
							CTrackInfo.debugLog();
							this.playFromPosition(m_CurTrack.m_iElapsedTime);
						}
						else
						{
							CTrackInfo.debugLog();
							cmmdFrmWrk.Pellatia_Command_Stop(1);
							this.sendPlayCommand();
						}
					} else {
						// Without auto-start, playback is stopped and the service is only told the
						// playlist, track and position (message 18), which are also saved to
						// prefs.
						cmmdFrmWrk.Pellatia_Command_Stop(1);
						if (mService != null) {
							try	{
								final Message msg = Message.obtain(null, 18);
								final Bundle bundle = new Bundle();
								bundle.putInt("PlayListId", m_iCurPlayListId);
								bundle.putString("PlayListName", m_szActivePlayListName);
								bundle.putInt("lptTrackId", m_CurTrack.m_iTrackId);
								bundle.putInt("lptResumeTime", m_CurTrack.m_iElapsedTime);
								bundle.putInt("IndexNo", this.m_iCurPlayListIndex);
								msg.setData(bundle);
								msg.replyTo = playerService;
								mService.send(msg);
								final SharedPreferences.Editor editor = prefs.edit();
								editor.putInt("lptTrackId", m_CurTrack.m_iTrackId);
								editor.putInt("lptResumeTime", m_CurTrack.m_iElapsedTime);
								new StringBuilder("Service::SetTrackID::TrackID=")
								.append(m_CurTrack.m_iTrackId);
								CTrackInfo.debugLog();
								editor.commit();
							}
							catch (RemoteException e) {
							}
						}
					}
				}
				else
				{
					Toast.makeText(
							this,
							String.format(
									ResourceHelper.getString(13499),
									m_szActivePlayListName),
							Toast.LENGTH_SHORT).show();
					this.controlAnchors(false);
				}
			}
		} else if (this.noReloadOnResume) {
			this.noReloadOnResume = false;
		} else if (bPlaybackOn) {
			// Code -1 while playing reloads the current track info; a failure stops playback and
			// shows message 13486.
			if (iCallFromNotification == -1) {
				if (this.noReloadOnResume) {
					this.noReloadOnResume = false;
				}
				else {
					int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
							m_CurTrack);
					if (nErr != 0) {
						new StringBuilder("SetupResumePos::GetTrackInfo Failed#")
						.append(nErr);
						CTrackInfo.debugLog();
						cmmdFrmWrk.Pellatia_Command_Stop(1);
						com.android.vending.licensing.b.a(prefs, -1);
						updatePlaybackButton();
						Toast.makeText(this,
								ResourceHelper.getString(13486),
								Toast.LENGTH_SHORT).show();
					}
					else {
						CTrackInfo.debugLog();
						com.android.vending.licensing.b.a(prefs, 1);
						updatePlaybackButton();
						this.updateAlbumArt();
					}
				}
			}
			// Code 2 while playing refreshes the current track without changing playback.
			if (iCallFromNotification == 2) {
				int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
						m_CurTrack);
				if (nErr != 0) {
					new StringBuilder("SetupResumePos::GetTrackInfo Failed#")
					.append(nErr);
				}
				CTrackInfo.debugLog();
				com.android.vending.licensing.b.a(prefs, 1);
				updatePlaybackButton();
				this.updateAlbumArt();
			}
			else if (iCallFromNotification == 0) {
				final int[] verifyID = new int[1];
				final int[] verifyCount = new int[1];
				int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackList(iPlayListId,
						szPlayListName, rtmpId, 1, verifyID, verifyCount);

				if (nErr != 0) {
					new StringBuilder("setupPlayerUI::GetTrackList Failed#")
							.append(nErr);
					CTrackInfo.debugLog();
				}
				if ((iPlayListId == m_iCurPlayListId
						&& rtmpId == m_iCurPlayListIndex
						&& szPlayListName.compareToIgnoreCase(m_szActivePlayListName) == 0
						&& verifyID[0] == m_CurTrack.m_iTrackId) || (bPendingOp == 1)) {
					int err = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(
							m_CurTrack.m_iTrackId, m_CurTrack);
					if (err != 0) {
						new StringBuilder("SetupResumePos::GetTrackInfo Failed#")
								.append(err);
					}
					CTrackInfo.debugLog();
					com.android.vending.licensing.b.a(prefs, 1);
					updatePlaybackButton();
					this.updateAlbumArt();

				} else {
					cmmdFrmWrk.Pellatia_Command_Stop(1);
					com.android.vending.licensing.b.a(prefs, -1);
					m_iCurPlayListId = iPlayListId;
					m_iCurPlayListIndex = rtmpId;
					m_szActivePlayListName = szPlayListName;
					new StringBuilder("SetupResumePosition:: after stop(1),m_iCurPlayListIndex")
					.append(m_iCurPlayListIndex);
					CTrackInfo.debugLog();
					this.preparePlaylist();
					this.sendPlayCommand();
				}
			}
			else if (iCallFromNotification == 6) {
				final int[] verifyID = new int[1];
				final int[] verifyCount = new int[1];
				// The dialog shows without blocking, and the lookup below runs at once.
				if (!AudioService.canPlay()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(ResourceHelper.getString(13487));
					builder.setMessage(ResourceHelper.getString(13501))
							.setCancelable(false)
							.setPositiveButton(ResourceHelper.getString(13291),
									new AudioServiceResumeListener());
					builder.create().show();
				}
				int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackList(iPlayListId,
						szPlayListName, rtmpId, 1, verifyID, verifyCount);
				if (nErr != 0) {
					new StringBuilder("setupPlayerUI::GetTrackList Failed#")
							.append(nErr);
					CTrackInfo.debugLog();
				}
				if (iPlayListId == m_iCurPlayListId
						&& rtmpId == m_iCurPlayListIndex
						&& verifyID[0] == m_CurTrack.m_iTrackId) {
					int err = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(
							m_CurTrack.m_iTrackId, m_CurTrack);
					if (err != 0) {
						new StringBuilder("SetupResumePos::GetTrackInfo Failed#")
								.append(err);
					}
					CTrackInfo.debugLog();
					com.android.vending.licensing.b.a(prefs, 1);
					updatePlaybackButton();
					this.updateAlbumArt();
				} else {
					cmmdFrmWrk.Pellatia_Command_Stop(1);
					com.android.vending.licensing.b.a(prefs, -1);
					m_iCurPlayListId = iPlayListId;
					m_iCurPlayListIndex = rtmpId;
					m_szActivePlayListName = szPlayListName;
					new StringBuilder("SetupResumePosition:: after stop(1),m_iCurPlayListIndex")
					.append(m_iCurPlayListIndex);
					CTrackInfo.debugLog();
					if(this.preparePlaylist() == 0)
					{
						this.sendPlayCommand();
					}
					else
					{
						Toast.makeText(this,ResourceHelper.getString(13501), Toast.LENGTH_SHORT).show();
						this.controlAnchors(false);
					}
				}
			}
		} else {
			// Code 0 with playback off keeps the current track only when id, index, name and title
			// all match. Otherwise it stops and falls through to the general branch below with the
			// requested playlist.
			if (iCallFromNotification == 0) {
				if (iPlayListId == m_iCurPlayListId
						&& rtmpId == m_iCurPlayListIndex
						&& szPlayListName
								.compareToIgnoreCase(m_szActivePlayListName) == 0
						&& szTrackTitle
								.compareToIgnoreCase(m_CurTrack.m_sTitle) == 0) {
					int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
							m_CurTrack);
					if (nErr != 0) {
						new StringBuilder(
								"SetupResumePos call4m=0::GetTrackInfo Failed#")
								.append(nErr);
						CTrackInfo.debugLog();
						// If the matching track can no longer be read, the next track is selected
						// as if the next button were pressed.
						nextLstnr
								.onClick(playerControls[mNextIndex]);
					} else {
						CTrackInfo.debugLog();
						final boolean bDoPlaybackOnPause = prefs.getInt("tempCurPlaybackState",-1) == 0;
						if (bDoPlaybackOnPause){
							sendPlayCommand();
						}
						this.updateAlbumArt();
					}
					CTrackInfo.debugLog();
					break setupDone;
				}
				cmmdFrmWrk.Pellatia_Command_Stop(1);

			} // if call from mainmenu

			// Start Playback from previous state or on AA Click
			if (iCallFromNotification == 2) {
				final int nErr = cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
						m_CurTrack);
				if (nErr != 0) {
					new StringBuilder("SetupResumePos call4m=2::GetTrackInfo Failed#")
					.append(nErr);
				}
				CTrackInfo.debugLog();
				this.updateAlbumArt();
				final boolean bDoPlaybackOnPause = prefs.getInt("tempCurPlaybackState",-1) == 0;
				if (bDoPlaybackOnPause){
					this.sendPlayCommand();
				}
			} // else (iCallFromNotification == 2)
			else {
				// Code -1 with playback off uses the saved last-played position. Without one it
				// starts at the first track, or at the last one when the sort order is not 0:
				// index 19 for a 20-track list.
				if (iCallFromNotification == -1) {
					if (ResumeBar.hasLastPlayed(prefs)) {
						iPlayListId = ResumeBar.readInt("PlayListId", prefs);
						szPlayListName = ResumeBar.readString(
								"PlayListName", prefs);
						rtmpId = ResumeBar.readInt("IndexNo", prefs);
						new StringBuilder(
								"SetupResumePosition:: iCalledFromNotification=-1,m_iCurPlayListIndex")
								.append(rtmpId);
						CTrackInfo.debugLog();
					} else {
						iPlayListId = m_iCurPlayListId;
						szPlayListName = m_szActivePlayListName;
						if (playerHelper.loadSortOrder() != 0) {
							int cnt = cmmdFrmWrk
									.Pellatia_Command_GetTrackCount(iPlayListId,szPlayListName);
							rtmpId = cnt - 1;
						} else
							rtmpId = 0;
					}
				} // else (iCallFromNotification == -1)
				else if (iCallFromNotification == 6
						&& !AudioService.canPlay()) {
					AlertDialog.Builder builder;
					AlertDialog alertDialog;

					builder = new AlertDialog.Builder(this);

					builder.setTitle(ResourceHelper.getString(13487));
					builder.setMessage(ResourceHelper.getString(13501))
							.setCancelable(false)
							.setPositiveButton(ResourceHelper.getString(13291),
									new AudioServiceStartListener());

					alertDialog = builder.create();
					alertDialog.show();
				}

				// The requested or restored position becomes current before preparePlaylist loads
				// it.
				m_iCurPlayListId = iPlayListId;
				m_iCurPlayListIndex = rtmpId;
				m_szActivePlayListName = szPlayListName;
				if(this.preparePlaylist()==0)// display now playing info from prefs
				{
					this.controlAnchors(true);
					final boolean bAutoPlay = prefs.getBoolean(
							"prefKeyAutoStartPlayback", true);
					// With auto-start off on a code -1 launch, the track is only registered with
					// the service (message 18), not played.
					if (!bAutoPlay && iCallFromNotification == -1) {
						cmmdFrmWrk.Pellatia_Command_Stop(1);
						if (this.mService != null) {
							try	{
								final Message msg = Message.obtain(null, 18);
								final Bundle bundle = new Bundle();
								bundle.putInt("PlayListId", m_iCurPlayListId);
								bundle.putString("PlayListName", m_szActivePlayListName);
								bundle.putInt("lptTrackId", m_CurTrack.m_iTrackId);
								bundle.putInt("IndexNo", this.m_iCurPlayListIndex);
								msg.setData(bundle);
								msg.replyTo = playerService;
								mService.send(msg);
								final SharedPreferences.Editor editor = prefs.edit();
								editor.putInt("lptTrackId", m_CurTrack.m_iTrackId);
								new StringBuilder("Service::SetTrackID::TrackID=")
								.append(this.m_CurTrack.m_iTrackId);
								CTrackInfo.debugLog();
								editor.commit();
							}
							catch (RemoteException e) {
							}
						}
					} else {

						resumeTrack = prefs.getBoolean(
								"prefKeyResume", true);
						final int LPTid = prefs.getInt(
								"lptTrackId", -1);
						// Resume at the saved time needs the same track and no pending operation;
						// otherwise the track restarts.
						if (resumeTrack && LPTid == m_CurTrack.m_iTrackId
								&& bPendingOp == 0) {
							CTrackInfo.debugLog();
							m_CurTrack.m_iElapsedTime = ResumeBar.readInt("lptResumeTime", prefs);
							this.sendPlayCommand();
							new StringBuilder("playback off, PlayFromTime=").append(
									this.m_CurTrack.m_iElapsedTime);
							CTrackInfo.debugLog();
							this.playFromPosition(m_CurTrack.m_iElapsedTime);
						}
						else
						{
							cmmdFrmWrk.Pellatia_Command_Stop(1);
							CTrackInfo.debugLog();
							sendPlayCommand();
						}
					}
				}
				else
				{
					// The failure message depends on whether the playlist is named like string
					// 13518.
					if (m_szActivePlayListName.compareTo(ResourceHelper.getString(13518)) == 0) {
						Toast.makeText(this,
								ResourceHelper.getString(13501), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								this,
								String.format(ResourceHelper.getString(13499),m_szActivePlayListName),
								Toast.LENGTH_SHORT).show();
					}
					this.controlAnchors(false);
				}

			} // else
		}// else (bPlaybackOn)
		}

		refreshUI();
		startProgressTimer();
		searchMusic.resetSearch();
		// The duration pref is a string of seconds with "3" as default: "5" gives 5000 ms, and
		// gapless playback makes it 0. A non-numeric value makes parseInt throw.
		int crossfadeSeconds = Integer.parseInt(prefs.getString(
				"prefKeyCrossfadingDuration", "3"));
		crossFadeTotalDuration = (prefs.getBoolean("prefKeyGaplessPlayback", false) ? 0 : crossfadeSeconds) * 1000;
		final int totalTime = m_CurTrack.m_iTotalTime;
		final int crossfadetime = crossFadeTotalDuration;
		// onResume sets bindServiceOK before calling loadPlayer, so this tail runs only for loads
		// made outside onResume and onPause, such as from onStringSelected.
		if (!bindServiceOK) {
			Intent metaintent = new Intent();
			metaintent.putExtra("PlayListId", m_iCurPlayListId);
			metaintent.putExtra("PlayListName", m_szActivePlayListName);
			metaintent.putExtra("IndexNo", m_iCurPlayListIndex);
			metaintent.putExtra("lptTrackId", m_CurTrack.m_iTrackId);

			metaintent.putExtra("lptResumeTime", m_CurTrack.m_iElapsedTime);
			metaintent.putExtra("lptTitle", m_CurTrack.m_sTitle);
			metaintent.putExtra("lptAlbum", m_CurTrack.m_sAlbum);
			metaintent.putExtra("lptArtist", m_CurTrack.m_sArtist);
			ResumeBar.saveLastPlayed(metaintent, prefs);
			///////////////////////////////////////////////////////////////////////

			Intent intentw = new Intent(this, PellatiaAudioWidgetProvider.class);
			// Both home-screen widget providers are told to update.
			intentw.setAction(PellatiaAudioWidgetProvider.actionUpdateWidget);
			intentw.putExtra("msg", "Message for Button 1");
			sendBroadcast(intentw);
			Intent intentw3 = new Intent(this, PellatiaAudioWidgetProviderLarge.class);
			intentw3.setAction(PellatiaAudioWidgetProviderLarge.updateLargeWidgetAction);
			intentw3.putExtra("msg", "Message for Button 1");
			sendBroadcast(intentw3);

			final boolean bBackground = prefs.getBoolean(
					"prefKeyBackground", true);
			// The same test as onPause: with b.a(prefs) true, background playback allowed and no
			// seek in progress, IsPlaybackOn is set and message 3 sends the playlist and track;
			// otherwise IsPlaybackOn is cleared.
			if (com.android.vending.licensing.b.a(prefs) && bBackground
					&& (SeekListener.getSeekDirection(prefs) == 0)
					&& !mediaStatus.isSeeking()) {
				CTrackInfo.debugLog();
				final int[] curIndex = new int[1];
				cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
						9, curIndex);
				if (curIndex[0] >= 0)
				{
					this.m_iCurPlayListIndex = curIndex[0];
				}
				else {
					this.m_iCurPlayListIndex = prefs.getInt("IndexNo", m_iCurPlayListIndex);
					}
				// The index is read a second time, and the second result is the one kept.
				cmmdFrmWrk.Pellatia_Command_GetTrackInfo(
						this.m_CurTrack.m_iTrackId,
						9, curIndex);
				this.m_iCurPlayListIndex = curIndex[0];

					new StringBuilder("PlayerUI::LoadPlayer:: Playing m_iCurPlayListIndex")
					.append(this.m_iCurPlayListIndex);
					CTrackInfo.debugLog();
					final SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("IsPlaybackOn", true);
					editor.commit();

					if (this.mService != null) {
						try	{
							final Message msg = Message.obtain(null, 3);
							final Bundle bundle = new Bundle();
							bundle.putInt("PlayListId", m_iCurPlayListId);
							bundle.putString("PlayListName", m_szActivePlayListName);
							bundle.putInt("lptTrackId", m_CurTrack.m_iTrackId);
							msg.setData(bundle);
							msg.replyTo = playerService;
							mService.send(msg);//send a message with bundle object to picusservice
						}
						catch (RemoteException e) {
						}
					}
			} else {
				CTrackInfo.debugLog();
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("IsPlaybackOn", false);
				editor.commit();
			}
		}
		CTrackInfo.debugLog();
	}//loadPlayer()
	/**
	 * Sends message 19 with the time in milliseconds under lptResumeTime; it has no replyTo, and
	 * nothing is sent before the service connects.
	 */
	final void playFromPosition(int PlayFromTime) {
		// Send service the current playback time
		if (mService != null) {
			try	{
				final Message msg = Message.obtain(null, 19);
				final Bundle bundle = new Bundle();
				bundle.putInt("lptResumeTime", PlayFromTime);
				msg.setData(bundle);
				mService.send(msg);
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}//playFromPosition()
	/**
	 * Sends message 2 and unbinds, as setExitState does, but leaves retCode and the prefs alone.
	 */
	public final void finishService() {
		if (this.serviceBound == true && this.mService != null) {
			// exit service
			try {
				final Message msg = Message.obtain(null,
						2);
				msg.replyTo = playerService;
				mService.send(msg);
			} catch (RemoteException e1) {
				CTrackInfo.debugLog();
			}

			if (this.connection != null) {
				this.unbindService(connection);
				connection = null;
				CTrackInfo.debugLog();
			}
			this.serviceBound = false;
		}
		CTrackInfo.debugLog();
	}//finishService()
	/**
	 * Tells the service the current playlist, track and index (message 18) and saves lptTrackId,
	 * then clicks the play listener. Any exception, including a null mService, returns before the
	 * click, so the play button never acts without the service having been told.
	 */
	final void sendPlayCommand() {
		try	{
			final Message msg = Message.obtain(null, 18);
			final Bundle bundle = new Bundle();
			bundle.putInt("PlayListId", m_iCurPlayListId);
			bundle.putString("PlayListName", m_szActivePlayListName);
			bundle.putInt("lptTrackId", m_CurTrack.m_iTrackId);
			bundle.putInt("IndexNo", this.m_iCurPlayListIndex);
			msg.setData(bundle);
			msg.replyTo = playerService;
			mService.send(msg);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("lptTrackId", m_CurTrack.m_iTrackId);
			new StringBuilder("Service::SetTrackID::TrackID=")
			.append(m_CurTrack.m_iTrackId);
			CTrackInfo.debugLog();
			editor.commit();
		}
		catch (Exception e) {
			return;
		}
		playLstnr.onClick(playerControls[mPlayIndex]);
	}//sendPlayCommand
	/**
	 * Resets the seek state through mediaStatus; before initService creates mediaStatus this does
	 * nothing.
	 */
	final void releaseTrackBinding() {
		if (mediaStatus != null) {
			mediaStatus.resetCurrentSeek(cmmdFrmWrk);
		}
	}//releaseTrackBinding()
	/**
	 * Handles results from the screens this activity starts, but only when storage is mounted and
	 * was mounted at creation. initLayout runs first and rebuilds only if the skin package
	 * changed. resultCode 1006, for any request but 100, exits the player completely; other
	 * results are handled by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)
				&& bSDCardNotMountedInOnCreate == false) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bautoMinimize", false);
			editor.commit();
			this.AutoMinimize = false;
			this.initLayout();
		// The exit steps match onStringSelected's target 41, without ending the fade task.
		if ((resultCode == 1006)
				&& (requestCode != 100)) {
			CTrackInfo.debugLog();
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			cmmdFrmWrk.Pellatia_Command_Stop(1);
			com.android.vending.licensing.b.a(prefs, -1);
			if (playerHelper.isMenuShowing())
				playerHelper.dismissMenu();
			if (SeekListener.getSeekDirection(prefs) != 0) {
				this.releaseTrackBinding();
			}

			if (this.serviceBound == true && this.mService != null) {
				// disconnect from Picusservice
				try {
					final Message msg = Message.obtain(null,
							2);
					msg.replyTo = playerService;
					mService.send(msg);
				} catch (RemoteException e) {
					CTrackInfo.debugLog();
				}

				if (connection != null) {
					this.unbindService(connection);
					connection = null;
					CTrackInfo.debugLog();
				}
				this.serviceBound = false;
			}
			CTrackInfo.debugLog();
			finish();// ask PlayerUI to quit
		}// else if exit from sleep timer
		else {
			switch (requestCode) {
			case 111:
				// Result 999 makes the returned intent the launch intent and allows a reload, so
				// onResume's loadPlayer acts on it; any other result keeps the current state.
				if (resultCode == 999) {
					setIntent(data);
					CTrackInfo.debugLog();
					if (fadeAnimation != null) {
						CTrackInfo.debugLog();
						fadeAnimation.finish();
						fadeAnimation.cancel();
					}
					noReloadOnResume = false;
					break;
				}
				noReloadOnResume = true;
				break;
			// Same as 111, and the pending operation is also cleared.
			case 9988:
			case 9989:
				if (resultCode == 999) {
					setIntent(data);
					CTrackInfo.debugLog();
					if (fadeAnimation != null) {
						CTrackInfo.debugLog();
						fadeAnimation.finish();
						fadeAnimation.cancel();
					}
					noReloadOnResume = false;
					AudioService.setPendingOp(0);
					break;
				}
				noReloadOnResume = true;
				break;
			case 9992:
				// After 999, the track info and the playlist name from the resume data are
				// reloaded before redrawing.
				if (resultCode == 999) {
					cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId, m_CurTrack);
					m_szActivePlayListName = ResumeBar.readString("PlayListName", prefs);
					refreshUI();
					updateAlbumArt();
				}
				break;
			case 9993:
				// A new cover is applied only when the returned track id is the current track; the
				// album art cache is cleared in every case.
				noReloadOnResume = true;
				if (resultCode == 999) {
					this.m_szNewAlbumArtFileName = data.getStringExtra(AAImageGridView.selPathPref);
					final int targetTrackId = data
							.getIntExtra("lptTrackId", -1);
					final int rotation = data.getIntExtra("rotation", 0);
					if (this.m_szNewAlbumArtFileName.length() != 0) {
						if (targetTrackId == this.m_CurTrack.m_iTrackId) {
							// save to thumb store + audio file if any
							CTrackInfo.updateExternalAlbumArt(
									this,
									this.m_CurTrack.m_iTrackId,
									this.m_CurTrack.m_sTitle,
									m_szNewAlbumArtFileName, cmmdFrmWrk,
									thumbImageWidth, thumbImageHeight, rotation);
							this.updateAlbumArt();
						}
					}
					this.m_szNewAlbumArtFileName = "";
				}
				AlbumArtMenu.clearAlbumArtCache(prefs);
				break;
			case 9994:
				updateTimerButton();
				// Result 1009 reapplies the skin drawables and rebuilds the controls.
				if (resultCode == 1009) {
					prepareMenuOrientation();
					initControls();
				}
				break;
			// Bookmark list, mode 0. With 1001 a played track only ends its fade. Otherwise, for
			// the same track, it seeks to the time parsed from BookmarkName. A paused track is
			// moved first and then toggled; in any other state playback is started first when the
			// state is -1, and then it seeks.
			case 9996:
				noReloadOnResume = true;
				if (resultCode == 1001) {
					if (m_CurTrack.m_iTrackPlayed == 1) {
						CTrackInfo.debugLog();
						if ((this.fadeAnimation != null))
							this.fadeAnimation.finish();
						m_CurTrack.m_iTrackPlayed = 0;
						break;
					}
					if (data.getIntExtra("lptTrackId", -1) == m_CurTrack.m_iTrackId) {
						final int seekTimeBM = CTrackInfo.parseTrackNumber(data
								.getStringExtra("BookmarkName"));
						final boolean bDoPlaybackOnPause = prefs.getInt("tempCurPlaybackState", -1) == 0;
						if ( bDoPlaybackOnPause){
						this.playFromPosition(seekTimeBM);// live playback
						this.sendPlayCommand();
						}
						else{
							if (prefs.getInt("tempCurPlaybackState", -1) == -1)
								this.sendPlayCommand();
							this.playFromPosition(seekTimeBM);// live playback
						}
						Toast.makeText(
								this,
								ResourceHelper.getString(13281),
								Toast.LENGTH_SHORT).show();

					}
					break;
				}
				if (resultCode == 1002) {
					Toast.makeText(
							this,
							ResourceHelper.getString(13283),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Bookmark list, mode 1: each result code only picks a message.
			case 9997:
				noReloadOnResume = true;
				if (resultCode == 1002) {
					Toast.makeText(
							this,
							ResourceHelper.getString(13283),
							Toast.LENGTH_SHORT).show();
				} else if (resultCode == 1005) {
					Toast.makeText(
							this,
							ResourceHelper.getString(13285),
							Toast.LENGTH_SHORT).show();
				}

				else if (resultCode == 1003) {
					Toast.makeText(
							this,
							ResourceHelper.getString(13284),
							Toast.LENGTH_SHORT).show();
				}

				else if (resultCode == 1004) {
					Toast.makeText(
							this,
							ResourceHelper.getString(13282),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 9998: // launching pick photo intent
				noReloadOnResume = true;
				// -1 is Activity.RESULT_OK; the photo's path and orientation are read and the
				// orientation is passed as the rotation.
				if (resultCode == -1) {
					final Uri imagePath = data.getData();
					// store coverart to thumbnail store and retrieve it
					final String attributesJpg[] = {
							MediaStore.Images.Media.DATA,
							MediaStore.Images.ImageColumns.ORIENTATION
					};
					final Cursor cursor = this.getContentResolver()
							.query(imagePath, attributesJpg, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						this.m_szNewAlbumArtFileName = cursor.getString(cursor
								.getColumnIndex(attributesJpg[0]));
						final Integer orientationInDeg = cursor
								.getInt(cursor
										.getColumnIndex(attributesJpg[1]));
						cursor.close();
						 if (m_szNewAlbumArtFileName != null)
						 {
							 if (this.m_szNewAlbumArtFileName.length() != 0)
							 {

									// save to thumb store + audio file if any
									CTrackInfo
											.updateExternalAlbumArt(
													this,
													this.m_CurTrack.m_iTrackId,
													this.m_CurTrack.m_sTitle,
													m_szNewAlbumArtFileName,
													cmmdFrmWrk,
													thumbImageWidth, thumbImageHeight,
													orientationInDeg.intValue());
									this.updateAlbumArt();
								}
						 }
						 else {
							 Toast.makeText(getApplicationContext(),
								ResourceHelper.getString(13481), Toast.LENGTH_SHORT)
								.show();
						 }
					} else {
						Toast.makeText(getApplicationContext(),
								ResourceHelper.getString(13481), Toast.LENGTH_SHORT)
								.show();
					}
					this.m_szNewAlbumArtFileName = "";// reset

				}// resultCode -1
				break;
			// A result of 999 adopts the returned intent as 111 does. -999 leaves the reload flag
			// as it is, -99 shows a message, stops playback and allows a reload, and any other
			// code suppresses the reload.
			case 9999:
			default:
				if (resultCode == 999) {
					setIntent(data);
					CTrackInfo.debugLog();
					if (fadeAnimation != null) {
						CTrackInfo.debugLog();
						fadeAnimation.finish();
						fadeAnimation.cancel();
					}
					noReloadOnResume = false;
					AudioService.setPendingOp(0);
					break;
				}
				if (resultCode != -999) {
					if (resultCode == -99) {
						noReloadOnResume = false;

						Toast.makeText(
								this,
								ResourceHelper.getString(13423),
								Toast.LENGTH_SHORT).show();

						cmmdFrmWrk.Pellatia_Command_Stop(1);
						break;
					}
					noReloadOnResume = true;
				}
				break;
			}

		}// else ! exit from sleep timer
	} // end if sdcard active
	}//onActivityResult
	/**
	 * Rebuilds the screen for the new configuration: it clears mPackageName so initLayout passes
	 * null to ResourceHelper.isPackageChanged, then refreshes all controls. onStringSelected also
	 * calls it after a skin or language choice.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		ResourceHelper.refresh(this);
		super.onConfigurationChanged(newConfig);
		m_configChangeCount++;
		new StringBuilder("OnConfigChanged, Count=").append(m_configChangeCount);
		CTrackInfo.debugLog();
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)
				&& bSDCardNotMountedInOnCreate == false)
		{
		// onCreate can return before setting these, for example when image storage cannot be
		// prepared, so they are created here if missing.
		if (this.cmmdFrmWrk == null) {
			this.cmmdFrmWrk = AudioService.obtainFramework(this);
		}
		if (this.prefs == null) {
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// The spectrum is stopped and open popups closed before initLayout replaces the views they
		// belong to.
		if (this.visualizerView != null) {
			this.visualizerView.setShowSpectrum(false);
		}
		if (this.showPlaylist != null) {
			showPlaylist.dismissPopup();
		}
		if (this.audioeffects != null) {
			audioeffects.dismissPopups();
		}
		mPackageName = null;

		this.initLayout();
		this.refreshUI();

		playerHelper.dismissMenu();

		this.updatePlaybackButton();
		this.startProgressTimer();
		// The main controls are disabled when the playlist has no tracks.
		if (this.cmmdFrmWrk.Pellatia_Command_GetTrackCount(m_iCurPlayListId,m_szActivePlayListName) <= 0) {
			CTrackInfo.debugLog();
			this.controlAnchors(false);
		}
		else {
			this.controlAnchors(true);
		}
		this.prepareMenuOrientation();

		this.updateAlbumArt();
		}
	}//onConfigurationChanged
	/**
	 * Checks storage, handles an incoming file or content URI, refreshes version and playback
	 * flags, and restores state. It then builds the layout and runs the licence checks, which
	 * decide whether initService runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CTrackInfo.debugLog();
		m_CreateCount++;
		// The window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Call base method
		super.onCreate(savedInstanceState);
		ResourceHelper.reset();
		ResourceHelper.getInstance(this);
		new StringBuilder("PlayerUI-onCreate,ExtStorageState=")
		.append(Environment.getExternalStorageState());
		CTrackInfo.debugLog();
		// Without mounted storage the flag is set, a dialog is shown and nothing else is built.
		if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED))
		{
			CTrackInfo.debugLog();
			bSDCardNotMountedInOnCreate = true;
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(
					this);
			builder1.setTitle(ResourceHelper.getString(13496));
			final String currentExActivated = ResourceHelper.getString(13495);
			builder1.setMessage(currentExActivated)
					.setCancelable(false)
					.setPositiveButton(ResourceHelper.getString(13291),
							new QuitDialogListener(this));
			final AlertDialog alertDialog1 = builder1.create();
			alertDialog1.show();
			return;
		}
		String szPath = CTrackInfo.prepareImageStorage();
		if (szPath.length()==0)
		{
			CTrackInfo.debugLog();
			Toast.makeText(this.getApplicationContext(), ResourceHelper.getString(13495),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		AppUtils.applyOrientation(this);

		PreferencesUI.setCallbackHost(this);
		serviceBound = false;
		cmmdFrmWrk = AudioService.obtainFramework(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// prefKeyFSE0 is written as true only when missing, so a user's later choice is kept.
		if (!prefs.contains("prefKeyFSE0")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("prefKeyFSE0", true);
			edit.commit();
		}

		final Intent receivedIntent = this.getIntent();
		String scheme = receivedIntent.getScheme();
		// A scheme means the activity was opened with a file or content URI; an invalid one shows
		// a dialog and stops setup.
		if(scheme!=null)
		{
			if(isReceivedIntentValid()==false)
			{
				final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle(ResourceHelper.getString(13487));
				builder1.setMessage(ResourceHelper.getString(13501))
						.setCancelable(false)
						.setPositiveButton(
								ResourceHelper.getString(13291),
								new QuitDialogOkListener(this));

				final AlertDialog alertDialog1 = builder1.create();
				alertDialog1.show();
				return;
			}
			String tmpStr = null;
			if (scheme.equals(ContentResolver.SCHEME_CONTENT))
			{
				Uri uri = receivedIntent.getData();
				tmpStr  = getFileName(uri);
			}
			else
			{
				tmpStr  = getFileName(receivedIntent.getDataString());
			}

			if(tmpStr!=null)
			{
				final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
				// Searching for media library
				String strPath = "";
				if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
					Uri uri = receivedIntent.getData();
					String fname = null;
					Cursor cursor = this.getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
					if (cursor.moveToFirst()) {
						final String uritemp = Uri.parse(cursor.getString(0)).getPath();
						fname = uritemp;
					}
					cursor.close();
					strPath = fname;
				} else {
					final String fname = Uri.decode(receivedIntent.getDataString());
					strPath = fname.substring("file://".length());
				}
				final String fnameexcludepath = strPath.substring(0,strPath.lastIndexOf("/")+1);
				SharedPreferences.Editor edit20 = prefs2.edit();
				edit20.putString("FileNameToSearch", tmpStr);
				edit20.putString("FilePathExcludeName", fnameexcludepath);
				edit20.commit();
				SharedPreferences.Editor edit21 = prefs2.edit();
				// Status 1 marks a pending library search; onNewIntent runs the search when it
				// finds this status.
				edit21.putInt("FindFileInDatabaseStatus", 1);
				edit21.commit();
			}
		}
		String appVersionStr = "";
		try {
			appVersionStr = this
					.getPackageManager()
					.getPackageInfo(this.getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		final String appVersionStr2 = prefs.getString("prefAppVersionStr", "");
		appVersionChanged = false;
		// A new version string is saved and the timer pref turned off.
		if (appVersionStr.compareToIgnoreCase(appVersionStr2) != 0) {
			final SharedPreferences.Editor edit3 = prefs.edit();
			edit3.putString("prefAppVersionStr", appVersionStr);
			edit3.commit();
			com.android.vending.licensing.b.a(prefs,
					"prefKeyTimer", false);
			appVersionChanged = true;
		}
		// IsPlaybackOn cannot be true without the service running, so a leftover true is cleared.
		if (prefs.getBoolean("IsPlaybackOn", false) && !AudioService.running) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("IsPlaybackOn", false);
			edit.commit();
		}
		this.m_CurTrack = new CTrackInfo();
		this.m_CurTrack.reset();
		contextMenuState = 1;
		// The seek state starts at direction 0 and speed 1.
		SeekListener.setSeekDirection(prefs, 0);
		SeekListener.setSeekSpeed(prefs, 1);
		com.android.vending.licensing.b.a(prefs, -1);
		noReloadOnResume = false;
		m_szActivePlayListName = AppUtils.getLabel(0);
		m_iCurPlayListIndex = 0;
		m_iCurPlayListId = 0;
		int tmpFolderId = prefs.getInt("prefFolderPosition", 0);
		FolderViewUI.setCurrentFolder(tmpFolderId);
		// The artist source is PlayListId minus 15, kept only for 1 to 4: PlayListId 17 gives 2,
		// while 15 or 21 give 0.
		int tmpArtistId = prefs.getInt("PlayListId", 0) - 15;
		if ( tmpArtistId<=0 || tmpArtistId >4)
			tmpArtistId = 0;
		String artistSourceName = AppUtils
				.getLabel(tmpArtistId);
		AudioArtistUI.setSource(tmpArtistId,
				artistSourceName);

		final int groupid = prefs.getInt(
				"prefGroupPosition", 0);
		final int childid = prefs.getInt(
				"prefGroupPositionChild", 0);
		AudioArtistUI.setCursor(groupid, childid);
		playerHelper = new AppUtils(
				2, this);
		playerHelper.setMenuListener((OnStringSelectedListener) this);
		playerHelper.setInflater(this.getLayoutInflater());
		playerHelper.setMenuCallback((ResultCallback) this);
		playerHelper.refreshMenu();

		playerHelper.setPortraitColumns(4);
		playerHelper.setLandscapeColumns(6);
		pubSourceDir = getApplicationInfo().publicSourceDir;
		// licenseStatus[0] receives the value shown as days left when the result is 1.
		licenseResult = cmmdFrmWrk.PSec_InitTry(
				getApplicationContext(), getContentResolver(),
				pubSourceDir, licenseStatus);
		// The layout is built before the licence dialogs, so they appear over the player.
		initLayout();
		// The licence dialogs appear only while the service is not running; with it running,
		// initService is called straight away.
		if (AudioService.isRunning() == false)// service not running
		{
			licenseOk = false;
			if (licenseResult == 1)
			{
				// e.g. licenseStatus[0] = 5 puts 5 into message 13474.
				final int nDaysLeft = licenseStatus[0];
				final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle(ResourceHelper.getString(
						13479));
				builder1.setIcon(ResourceHelper.getInstance(this)
						.getDrawable(2208));
				final String currentExActivated = String.format(
						ResourceHelper.getString(13474),
						Integer.valueOf(nDaysLeft));
				builder1.setMessage(currentExActivated);
				builder1.setPositiveButton(
						ResourceHelper.getString(13296),
						new UnlockDialogListener(this, this));
				builder1.setNegativeButton(
						ResourceHelper.getString(13314),
						new DismissDialogListener(this));
				builder1.setOnCancelListener(new DismissCancelListener(this));
				final AlertDialog alertDialog1 = builder1.create();
				alertDialog1.show();
				// Each dialog branch returns before initService; its listeners handle what
				// follows.
				return;
			}// if days used up
			if (licenseResult == 2)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle(ResourceHelper.getString(
						13479));
				builder1.setIcon(ResourceHelper.getInstance(this)
						.getDrawable(2208));
				String currentExActivated = ResourceHelper.getString(13339);
				builder1.setMessage(currentExActivated);

				builder1.setPositiveButton(
						ResourceHelper.getString(13296),
						new UnlockerExitClickListener(this, this));
				builder1.setNegativeButton(
						ResourceHelper.getString(13314),
						new RetryClickListener(this));
				builder1.setOnCancelListener(new CancelDialogListener(this));
				AlertDialog alertDialog1 = builder1.create();
				alertDialog1.show();
				return;
			}
			if (licenseResult == 3) {
				showExitDialog(this);
				return;
			}
			if (licenseResult != 4) {
				showExitDialog(this);
				return;
			}
			licenseOk = true;
		}
		this.initService();

	}//onCreate
	/**
	 * Assigns popup menu for the playlist button.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// Call super class method
		super.onCreateContextMenu(menu, v, menuInfo);
		// Check which menu to show
		if (contextMenuState == 1) { // first layer
			// The context menu is inflated only for state 1.
			getMenuInflater().inflate(R.menu.menu, menu);
		}
	}

	/************************ End Layout Initialization ************************/

	/************************ Dialog Functions *********************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same two-button dialog.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				ResourceHelper.getString(
						13356)).setMessage(ResourceHelper.getString(
				13355));
		builder.setPositiveButton(ResourceHelper.getString(13286),
				new UnlockExitClickListener(this));
		builder.setNegativeButton(ResourceHelper.getString(13292)
		,new ExitOnClickListener(this));
		builder.setOnCancelListener(new ProgressCancelListener(this));
		builder.setIcon(ResourceHelper.getInstance(this)
				.getDrawable(2208));
		dialog = builder.create();
		return dialog;
	}//onCreateDialog
	/************************ End Dialog Functions *****************/

	/************************ Activity Management ******************/
	/**
	 * Preforms cleanup routines
	 */
	@Override
	protected void onDestroy() {

		// setExitState(1) makes onDestroy call only super. Otherwise, with storage mounted, it
		// frees the fade task, stops phone listening and both timers, and stops the service when
		// nothing is playing. It then frees the view tree and caches.
		CTrackInfo.debugLog();

		if (retCode == 1)
			{
			CTrackInfo.debugLog();
			super.onDestroy();
			}
		else
		{
			destroyCount++;
		if ((Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED)
				&& bSDCardNotMountedInOnCreate == false) {

			if (this.fadeAnimation != null) {
				this.fadeAnimation.finish();
				this.fadeAnimation.cancel();
				this.fadeAnimation.recycleBitmaps();
				this.fadeAnimation = null;
			}
			if (visualizerView != null) {
				CTrackInfo.debugLog();
				visualizerView.setIdle(true);
				visualizerView.setShowSpectrum(false);
			} else
				CTrackInfo.debugLog();
			if (tfm != null)
				tfm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			// scheduledThreadPool2 exists only if initService ran, and mChecker.a() is called only
			// inside that branch.
			if (scheduledThreadPool != null)
				scheduledThreadPool.shutdown();
			if (scheduledThreadPool2 != null) {
				this.scheduledThreadPool2.shutdown();
				try {
					// Waits up to albumTimerInterval (5000 ms) for the timer thread to end.
					scheduledThreadPool2.awaitTermination(albumTimerInterval,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}// wait for albumtimerinterval

				this.scheduledThreadPool2 = null;
				if (mChecker != null) {
					mChecker.a();
				}
			}// timer thread


			// The service is stopped only when IsPlaybackOn is false. A running sleep timer is
			// first cancelled by a broadcast to registered receivers.
			if (prefs != null
					&& prefs.getBoolean("IsPlaybackOn", false) == false) // stop the service when nothing is playing
			{
				CTrackInfo.debugLog();
				if (prefs.getBoolean("prefKeyTimer", false)) {
					com.android.vending.licensing.b.a(prefs,
							"prefKeyTimer", false);
					final Intent SleepIntent = new Intent(AudioService.actionTimerCancel);
					SleepIntent
							.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
					sendBroadcast(SleepIntent);
				}

				stopService(new Intent(this, AudioService.class));
			}

			// The view tree is cleared before the spectrum view is released.
			final View root = findViewById(R.id.playbackui_main_root);
			this.recycleView(root);
			AlbumArtFadeTask.recycleCache();

			if (visualizerView != null)
				visualizerView.release();
			System.gc();
			Runtime.getRuntime().gc();
		}// sdcard mounted

		super.onDestroy();
		new StringBuilder("PlayerUI::OnDestroy, End Cnt=").append(destroyCount);
		CTrackInfo.debugLog();

	}
	}//onDestroy()

	/**
	 * The menu key (short press) toggles the command bar and closes the first open popup it finds.
	 * Back and delete close popups in a fixed order and otherwise end the session. Other keys go
	 * to handleKeyEvent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CTrackInfo.debugLog();

		if (keyCode == KeyEvent.KEYCODE_MENU && (!event.isLongPress())) {
			playerHelper.toggleMenu(parentView.getChildAt(mTopBar));
			if (fadeAnimation != null) {
				CTrackInfo.debugLog();
				fadeAnimation.finish();
				fadeAnimation.cancel();
			}
			// A timer popup, then the playlist popup, then the effects popups, then the options
			// popup are dismissed in that order; the first one found ends the handling.
			if ( timerHelper != null && timerHelper.dismissIfShowing() == 1) // timing now
			{
				return true;
			}
			if (showPlaylist != null && showPlaylist.isPopupShowing() == true) {
				showPlaylist.dismissPopup();
				return true;
			}
			if (audioeffects != null) {
				if (audioeffects.isEffectPopupShowing() == true) {
					audioeffects.dismissPopups();
					return true;
				}
				if (audioeffects.isSecondaryPopupShowing() == true) {
					audioeffects.dismissPopups();
					return true;
				}
			}
			if (optionView2 != null && optionView2.popupWindow.isShowing()) {
				optionView2.dismiss();
				optionView2 = null;
				return true;
			}
		}
		boolean keyHandled;
		// Back and delete are treated alike.
		if (keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_DEL) {
			keyHandled = handleKeyEvent(keyCode);
		}
		else
		{
			if (fadeAnimation != null)
			{
				CTrackInfo.debugLog();
				fadeAnimation.finish();
				fadeAnimation.cancel();
			}
			if ((playerHelper.isMenuShowing())) {
				playerHelper.dismissMenu();
				keyHandled = true;
			} else if (optionView2 != null && optionView2.popupWindow.isShowing()) {
				optionView2.dismiss();
				optionView2 = null;
				keyHandled = true;
			} else if (ShareHelper.dismissShareDialog() == true) {
				keyHandled = true;
			} else if (timerHelper != null && timerHelper.dismissIfShowing() == 1) {
				keyHandled = true;
			} else if (showPlaylist != null && showPlaylist.isPopupShowing() == true) {
				showPlaylist.dismissPopup();
				keyHandled = true;
			} else {
				if (audioeffects != null) {
					if (audioeffects.isEffectPopupShowing() == true)
					{
						audioeffects.dismissPopups();
						return true;
					}
					if (audioeffects.isSecondaryPopupShowing()==true)
					{
						audioeffects.dismissPopups();
						return true;
					}
				}
				if (SeekListener.getSeekDirection(prefs) != 0)
				{
					releaseTrackBinding();
				}
				// When b.a(prefs) is false, playback is stopped, and with framework init status 1
				// a confirmation dialog is shown instead of closing the connection.
				if (!com.android.vending.licensing.b.a(prefs)) {
					CTrackInfo.debugLog();
					cmmdFrmWrk
							.Pellatia_Command_Stop(1);
					if (cmmdFrmWrk.getInitStatus() == 1) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(ResourceHelper.getString(
								13434));
						builder.setMessage(ResourceHelper.getString(
								13435));
						builder.setPositiveButton(
								ResourceHelper.getString(13295),
								new StopDialogListener(this));
						builder.setNegativeButton(
								ResourceHelper.getString(13290),
								new ClosePlayerDialogListener(this));
						final AlertDialog alert = builder.create();
						alert.show();
						return super.onKeyDown(keyCode, event);
					}
					finishService();
				} else {
					finishService();
				}
				// Key handling then goes to the Activity's default for the back key.
				keyHandled = super.onKeyDown(keyCode, event);
			}
		}
		return keyHandled;
	}//onKeyDown
	/**
	 * A touch that no view consumed closes the command bar.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Forcefully dismiss the command-bar
		if (playerHelper.isMenuShowing()) {
			playerHelper.dismissMenu();
		}
		return super.onTouchEvent(event);
	}//onTouchEvent
	/**
	 * Handles a new launch intent on the running activity. As in onCreate it checks storage and
	 * validates a file or content URI, then searches the library for the file. A match builds
	 * custom playlist 15 "Open_With" and marks the intent with CallFromNotification 6 for
	 * loadPlayer.
	 */
	@Override
	protected void onNewIntent(Intent receivedIntent)
	{
		super.onNewIntent(receivedIntent);
		CTrackInfo.debugLog();

		ResourceHelper.getInstance(this);
		new StringBuilder("PlayerUI-onCreate,ExtStorageState=")
				.append(Environment.getExternalStorageState());
		CTrackInfo.debugLog();
		if (!(Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED)) {
			CTrackInfo.debugLog();
			bSDCardNotMountedInOnCreate = true;
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(ResourceHelper.getString(13496));
			final String currentExActivated = ResourceHelper.getString(13495);
			builder1.setMessage(currentExActivated)
					.setCancelable(false)
					.setPositiveButton(ResourceHelper.getString(13291),
							new ServiceDisconnectListener(this));
			final AlertDialog alertDialog1 = builder1.create();
			alertDialog1.show();
			return;
		}
		final String szPath= CTrackInfo.prepareImageStorage();
		if (szPath.length()==0)
		{
			CTrackInfo.debugLog();
			Toast.makeText(this.getApplicationContext(), ResourceHelper.getString(13495),
					Toast.LENGTH_LONG).show();
			// The activity is finished, but this call continues past this point.
			finish();
		}
		// Extras added to receivedIntent later are seen by loadPlayer, since this same object is
		// now the activity's intent.
		setIntent(receivedIntent);
		String scheme = receivedIntent.getScheme();
		if(scheme==null)
		{
			// With no URI the reload flag is left as it is.
			return;
		}
		if(isReceivedIntentValid()==false)
		{
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(ResourceHelper.getString(13487));
			builder1.setMessage(ResourceHelper.getString(13501))
					.setCancelable(false)
					.setPositiveButton(
							ResourceHelper.getString(13291),
							new ExitServiceClickListener(this));

			final AlertDialog alertDialog1 = builder1.create();
			alertDialog1.show();
			return;
		}
		String tmpStr = null;
		if (scheme.equals(ContentResolver.SCHEME_CONTENT))
		{
			Uri uri = receivedIntent.getData();
			tmpStr  = getFileName(uri);
		}
		else
		{
			tmpStr  = getFileName(receivedIntent.getDataString());
		}

		if(tmpStr!=null)
		{
			final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
			// Searching for media library
			String strPath = "";
			if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
				Uri uri = receivedIntent.getData();
				String fname = null;
				Cursor cursor = this.getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor.moveToFirst()) {
					final String uritemp = Uri.parse(cursor.getString(0)).getPath();
					fname = uritemp;
				}
				cursor.close();
				strPath = fname;
			} else {
				final String fname = Uri.decode(receivedIntent.getDataString());
				strPath = fname.substring("file://".length());
			}

			final String fnameexcludepath = strPath.substring(0,strPath.lastIndexOf("/")+1);
			SharedPreferences.Editor edit20 = prefs2.edit();
			edit20.putString("FileNameToSearch", tmpStr);
			edit20.putString("FilePathExcludeName", fnameexcludepath);
			edit20.commit();
			SharedPreferences.Editor edit21 = prefs2.edit();
			edit21.putInt("FindFileInDatabaseStatus", 1);
			edit21.commit();
		}

		// Reload is allowed so onResume's loadPlayer acts on the new intent.
		noReloadOnResume = false;
		final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int nSearchStatus = myPrefs.getInt("FindFileInDatabaseStatus", 0);
		if (nSearchStatus==1)
		{
			// 1: Prepare parameter
			final String strFileName = myPrefs.getString("FileNameToSearch",null);
			final String strPathExcludeFileName = myPrefs.getString("FilePathExcludeName",null);
			final int[] ptPtr = new int[1];

			// 2: Search
			int nRetCode = cmmdFrmWrk.Pellatia_Command_SearchFileInDB(strFileName, strPathExcludeFileName, ptPtr);

			// 2 means found: status 2, playing allowed, the last-played data cleared and a
			// one-track playlist of the found id created.
			if (nRetCode==2)
			{
				// 3: Update status
				SharedPreferences.Editor ed = myPrefs.edit();
				ed.putInt("FindFileInDatabaseStatus", 2);
				ed.commit();
				AudioService.setCanPlay(true);
				if (ResumeBar.hasLastPlayed(myPrefs))
				{
					ResumeBar.clearLastPlayed(myPrefs);
				}
				CTrackInfo.debugLog();
				int ntracks = cmmdFrmWrk.Pellatia_Command_CreateCustomPlayList(15, "Open_With", ptPtr, 1, 0);
				new StringBuilder("FavoriteTrackListView:;TouchListView :: Calling Update NowPlaying Playlist Added Cnt=").append(ntracks );
				CTrackInfo.debugLog();
				receivedIntent.putExtra("CallFromNotification", 6);// return code
				receivedIntent.putExtra("PlayListId", 15);
				receivedIntent.putExtra("IndexNo", 0);
				receivedIntent.putExtra("PlayListName", ResourceHelper.getString(13518));
			} else if (nRetCode == 3) {

			}
			else if (nRetCode== 4)
			{
				// 3: Update status
				SharedPreferences.Editor ed = myPrefs.edit();
				ed.putInt("FindFileInDatabaseStatus", 4);
				ed.commit();
				AudioService.setCanPlay(false);

				ptPtr[0] = -1;//invalid id
				CTrackInfo.debugLog();
				receivedIntent.putExtra("CallFromNotification", 6);// return code
				receivedIntent.putExtra("PlayListId", 15);
				receivedIntent.putExtra("IndexNo", 0);
				receivedIntent.putExtra("PlayListName", ResourceHelper.getString(13518));
			}

		}

	}//onNewIntent
	/**
	 * Saves the position when the screen goes to the background, but only while the service runs
	 * and checkPlayback is set. It stores the current index, sets IsPlaybackOn and tells the
	 * service (message 3) or clears it, and saves the last-played data and intent extras. It also
	 * saves the folder or group cursor, updates widgets, sends message 17 with arg 0 and clears
	 * bindServiceOK.
	 */
	@Override
	public void onPause() {
		if (timerHelper != null) {
			timerHelper.cancelTask();
		}
		if (AudioService.isRunning() == false || (!checkPlayback)) {
			CTrackInfo.debugLog();
			super.onPause();
			return;
		}
		new StringBuilder("PlayerUI-onPause Start,state=")
				.append(Environment.getExternalStorageState())
				.append(", m_bSDCardNotMountedInOnCreate=")
				.append(bSDCardNotMountedInOnCreate);
		CTrackInfo.debugLog();

		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)
				&& bSDCardNotMountedInOnCreate == false) {


		if (playerHelper != null && playerHelper.isMenuShowing()) {
			playerHelper.dismissMenu();
		}

		int[] curIndex = new int[1];
		cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
				9, curIndex);
		// A negative index from the service falls back to the saved IndexNo.
		if (curIndex[0] >= 0)
		{
			m_iCurPlayListIndex = curIndex[0];
		}
		else {
			m_iCurPlayListIndex = prefs.getInt("IndexNo", m_iCurPlayListIndex);
			}
		CTrackInfo.debugLog();

		final boolean bBackground = prefs.getBoolean(
				"prefKeyBackground", true);
		if (com.android.vending.licensing.b.a(prefs) && bBackground
				&& (SeekListener.getSeekDirection(prefs) == 0)
				&& !mediaStatus.isSeeking()) {
			CTrackInfo.debugLog();

			cmmdFrmWrk.Pellatia_Command_GetTrackInfo(m_CurTrack.m_iTrackId,
					9, curIndex);
			this.m_iCurPlayListIndex = curIndex[0];
			new StringBuilder("OnPause:: Playing m_iCurPlayListIndex")
			.append(m_iCurPlayListIndex);
			CTrackInfo.debugLog();

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("IsPlaybackOn", true);
			editor.commit();
			try	{
				final Message msg = Message.obtain(null, 3);
				final Bundle bundle = new Bundle();
				bundle.putInt("PlayListId", m_iCurPlayListId);
				bundle.putString("PlayListName", m_szActivePlayListName);
				bundle.putInt("lptTrackId", m_CurTrack.m_iTrackId);
				msg.setData(bundle);
				msg.replyTo = playerService;
				mService.send(msg);//send a message with bundle object to picusservice
			}
			catch (Exception e) {
			}
		} else {
			CTrackInfo.debugLog();
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("IsPlaybackOn", false);
			editor.commit();

			if (!this.serviceBound)
			{
				// When not bound, the framework adjusts the index; -1 resets it to 0.
				int nTestIndex = cmmdFrmWrk.adjustTrackIndex(m_iCurPlayListId,m_iCurPlayListIndex);
				if (nTestIndex != -1)
					m_iCurPlayListIndex = nTestIndex;
				else
					m_iCurPlayListIndex = 0;
			}
		}

		new StringBuilder("OnPause::m_iCurPlayListIndex")
		.append(m_iCurPlayListIndex);
		CTrackInfo.debugLog();
		new StringBuilder("OnPause::m_iTrackId")
		.append(m_CurTrack.m_iTrackId);
		CTrackInfo.debugLog();

		// live metadata
		Intent metaintent = new Intent();
		metaintent.putExtra("PlayListId", m_iCurPlayListId);
		metaintent.putExtra("PlayListName", m_szActivePlayListName);
		metaintent.putExtra("IndexNo", m_iCurPlayListIndex);
		metaintent.putExtra("lptTrackId", m_CurTrack.m_iTrackId);

		metaintent.putExtra("lptResumeTime", m_CurTrack.m_iElapsedTime);
		metaintent.putExtra("lptTitle", m_CurTrack.m_sTitle);
		metaintent.putExtra("lptAlbum", m_CurTrack.m_sAlbum);
		metaintent.putExtra("lptArtist", m_CurTrack.m_sArtist);
		ResumeBar.saveLastPlayed(metaintent, prefs);
		// save playlist / folder position for aUI
		final Intent intent1 = getIntent();// we will need it when returning from playlist UI

		intent1.putExtra("IndexNo", m_iCurPlayListIndex);
		intent1.putExtra("PlayListId", m_iCurPlayListId);
		intent1.putExtra("PlayListName", m_szActivePlayListName);
		// The next loadPlayer keeps the current state unless something clears this flag first.
		noReloadOnResume = true;

		final SharedPreferences.Editor edit1 = prefs.edit();
		// The folder position is saved for playlist 21 and the group cursors for 16, 17 and 19;
		// onCreate reads them back.
		if (m_iCurPlayListId == 21)
		{
			edit1.putInt("prefFolderPosition", FolderViewUI.getCurrentFolder());
		}
		else if (m_iCurPlayListId == 17
		|| m_iCurPlayListId == 16
		|| m_iCurPlayListId == 19)
		{
			edit1.putInt("prefGroupPosition", AudioArtistUI.getGroupCursor());

			edit1.putInt("prefGroupPositionChild", AudioArtistUI.getChildCursor());
		}
		edit1.commit();


		Intent intentw = new Intent(this, PellatiaAudioWidgetProvider.class);
		intentw.setAction(PellatiaAudioWidgetProvider.actionUpdateWidget);
		intentw.putExtra("msg", "Message for Button 1");
		sendBroadcast(intentw);
		Intent intentw2 = new Intent(this, PellatiaAudioWidgetProviderLarge.class);
		intentw2.setAction(PellatiaAudioWidgetProviderLarge.updateLargeWidgetAction);
		intentw2.putExtra("msg", "Message for Button 1");
		sendBroadcast(intentw2);
			if (visualizerView != null) {
				visualizerView.setShowSpectrum(false);
		}

		if (mService != null) {
			try {
				// Message 17 with arg 0 here pairs with 17 and arg 1 in onResume and loadPlayer.
				mService.send(Message
						.obtain(null, 17, 0, 0));
			} catch (RemoteException e2) {
			}
		}

		bindServiceOK = false;
		}//sdcard
		super.onPause();
		CTrackInfo.debugLog();
	}//onPause()
	@Override
	protected void onRestart() {

		super.onRestart();

	}// onRestart
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}//onRestoreInstanceState
	/**
	 * With storage mounted, starts the resume tasks when auto-minimize was pending and registers
	 * this activity as callback. It sets bindServiceOK, reloads through loadPlayer when
	 * checkPlayback is set, clears auto-minimize and re-applies the skin drawables. Without
	 * storage it shows a dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)
				&& bSDCardNotMountedInOnCreate == false) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
			filter.setPriority(1000);

			final int intentPriority = filter.getPriority();
			new StringBuilder("PlayerUI-OnResume, intent priority=")
			.append(intentPriority);
			CTrackInfo.debugLog();


		AppUtils.applyOrientation(this);
		AutoMinimize = prefs.getBoolean("bautoMinimize", false);
		// bautoMinimize was set by onSaveInstanceState; it starts both resume tasks here and is
		// cleared a few lines below.
		if (AutoMinimize) {
			this.m_iCallFromNotificationFlag = 0;
			resumeOnLaunch = new HomeKeyResumeTask(this);
			resumeOnLaunch.setContext(this);
			resumeOnLaunch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
			resumeOnLaunchMode2 = new ServiceStartTask(
					this);
			resumeOnLaunchMode2.execute(this);
		}//if auto minimize

		PreferencesUI.processFolderExclusion(this);// get folder exclusion info from settings
		AudioService.setUiCallback(this);
		searchMusic.setListener(this);
		// Set before loadPlayer, so loadPlayer skips its save-and-report tail.
		bindServiceOK = true;
		if (checkPlayback)
		{
			CTrackInfo.debugLog();
			this.loadPlayer();//reload list
		if (this.mService != null)// you need to notify the service too
			{
				try	{
					mService.send(Message.obtain(null, 17, 1, 0));
				}
				catch (RemoteException e1) {
				}
			}
		}


			/////////////////////////////////////////////////////////////////////////////
			SharedPreferences.Editor edit4 = prefs.edit();
			edit4.putBoolean("bautoMinimize", false);
			edit4.commit();
			this.AutoMinimize = false;
			this.prepareMenuOrientation();


			CTrackInfo.debugLog();
		}
		else {
			bSDCardNotMountedInOnCreate = true;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(ResourceHelper.getString(13496));
			String currentExActivated = ResourceHelper.getString(13495);
			builder1.setMessage(currentExActivated)
					.setCancelable(false)
					.setPositiveButton(ResourceHelper.getString(13291),
							new StopServiceClickListener(this));
			AlertDialog alertDialog1 = builder1.create();
			alertDialog1.show();
		}
	}//onResume()
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// During a ringing or off-hook call, playback is toggled when b.a(prefs) is true and the
		// intent is marked with 4, so the next loadPlayer toggles it back. Otherwise the seek is
		// released and reload suppressed.
		if ((ph_num == "Ringing") || (ph_num == "Off Hook")) {

			if (com.android.vending.licensing.b.a(prefs))
			{
				sendPlayCommand();
				noReloadOnResume = false;
				this.getIntent().putExtra("CallFromNotification",
						4);
			} else {
				releaseTrackBinding();
				noReloadOnResume = true;
			}
		}


		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		boolean bPlaybackOn = prefs.getBoolean(
				"IsPlaybackOn", false);


		// Screen off while playing leaves pending operation 1, which loadPlayer uses to keep the
		// current track.
		if ((!isScreenOn) && (bPlaybackOn)) {
			AudioService.setPendingOp(1);
		}
		if (isScreenOn == true) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bautoMinimize", true);
			editor.commit();
			AutoMinimize = true;
		}
		// This holds on every call, since the screen is either off or AutoMinimize was just set,
		// so the seek is always released and the next reload suppressed.
		if ((isScreenOn == false) || (this.AutoMinimize == true)) {
			releaseTrackBinding();
			this.noReloadOnResume = true;
		}
		// Call base class method
		super.onSaveInstanceState(savedInstanceState);
	}//onSaveInstanceState(Bundle savedInstanceState)
	/**
	 * Sets bBusyinBuildDB, shows an indeterminate progress dialog and starts DatabaseBuildRunnable
	 * on a new thread with that dialog before starting the default search.
	 */
	@Override
	public boolean onSearchRequested() {
		com.android.vending.licensing.b.a(prefs, "bBusyinBuildDB", true);
		final ProgressDialog dialog = ProgressDialog.show(this, "",
				ResourceHelper.getString(13440), true);
		new Thread(new DatabaseBuildRunnable(this, dialog)).start();// build db
		return super.onSearchRequested();
	}//onSearchRequested
	/**
	 * Only logs around the default onStart.
	 */
	@Override
	public void onStart() {
		CTrackInfo.debugLog();
		super.onStart();
		CTrackInfo.debugLog();
	}//onStart()
	/**
	 * Only logs around the default onStop.
	 */
	@Override
	public void onStop() {
		CTrackInfo.debugLog();
		super.onStop();
		CTrackInfo.debugLog();
	}//onStop()
}//End of PlayerUI

/*
 * Keeps the last-played track in SharedPreferences and draws the resume bar that offers to
 * continue it. saveLastPlayed copies intent extras into preferences and clearLastPlayed resets
 * them, while hasLastPlayed, readInt and readString read them back. updateResumeBar fills an
 * activity's bar views from those keys. attach wires the bar's click listener and records the
 * activity in the static context used by the listener and some drawables. The
 * LastPlayedTrackInfoPresent flag gates both the bar's full drawing and the click.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.library.AudioArtistUI;
import com.pellatia.library.AudioService;
import com.pellatia.library.FolderViewUI;
import com.pellatia.playerui.PlayerUI;

public final class ResumeBar{

	/**
	 * Set by attach; ResumeBarClickListener casts it to Activity and updateResumeBar loads the
	 * play icon through it, so attach must run before either.
	 */
	public static Context context;
	
	/**
	 * Copies the extras into preferences and sets the present flag; missing int extras become 0
	 * and missing string extras are passed as null. Always returns 0.
	 */
	public static int saveLastPlayed(Intent tk, SharedPreferences prefs) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("LastPlayedTrackInfoPresent", true);
		prefsEditor.putInt("lptResumeTime", tk.getIntExtra("lptResumeTime", 0));
		prefsEditor.putInt("lptTrackId", tk.getIntExtra("lptTrackId", 0));
		new StringBuilder("LPT::Save::ResumeTime=").append(tk.getIntExtra("lptResumeTime", 0));
		CTrackInfo.debugLog();
		new StringBuilder("LPT::Save::Track ID=").append(tk.getIntExtra("lptTrackId", 0));
		CTrackInfo.debugLog();
		prefsEditor.putInt("PlayListId", tk.getIntExtra("PlayListId", 0));
		prefsEditor.putInt("IndexNo", tk.getIntExtra("IndexNo", 0));
		prefsEditor.putString("PlayListName", tk.getStringExtra("PlayListName"));
		new StringBuilder("LPT::Save::PL ID=").append(tk.getIntExtra("PlayListId", 0));
		CTrackInfo.debugLog();
		new StringBuilder("LPT::Save::PL INDEX=").append(tk.getIntExtra("IndexNo", 0));
		CTrackInfo.debugLog();
		new StringBuilder("LPT::Save::PL NAME=").append(tk.getStringExtra("PlayListName"));
		CTrackInfo.debugLog();
		
		prefsEditor.putString("lptTitle", tk.getStringExtra("lptTitle"));
		prefsEditor.putString("lptArtist", tk.getStringExtra("lptArtist"));
		prefsEditor.putString("lptAlbum", tk.getStringExtra("lptAlbum"));
		
		new StringBuilder("LPT::Save::STR_TITLE=").append(tk.getStringExtra("lptTitle"));
		CTrackInfo.debugLog();
		new StringBuilder("LPT::Save::STR_ARTIST=").append(tk.getStringExtra("lptArtist"));
		CTrackInfo.debugLog();
		new StringBuilder("LPT::Save::STR_ALBUM=").append(tk.getStringExtra("lptAlbum"));
		CTrackInfo.debugLog();
		
		int PlayListId = tk.getIntExtra("PlayListId", 0);
		
		// Playlist id 21 also stores the current folder, and ids 16, 17 and 19 the AudioArtistUI
		// group and child cursors.
		if(PlayListId == 21) {
			prefsEditor.putInt("prefFolderPosition", FolderViewUI.getCurrentFolder());
		}
		else if((PlayListId == 17) || (PlayListId == 16) || (PlayListId == 19)) {
			prefsEditor.putInt("prefGroupPosition", AudioArtistUI.getGroupCursor());
			prefsEditor.putInt("prefGroupPositionChild", AudioArtistUI.getChildCursor());
		}
		prefsEditor.commit();
		return 0;
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public static int readInt(String key, SharedPreferences prefs) {
		new StringBuilder("LPT::GetInt::Key=").append(key);
		CTrackInfo.debugLog();
		new StringBuilder("LPT::GetInt::Value from Pref=").append(prefs.getInt(key, 0));
		CTrackInfo.debugLog();
		return prefs.getInt(key, 0);
	}
	
	/**
	 * Returns an empty string when the key is absent.
	 */
	public static String readString(String key, SharedPreferences prefs) {
		new StringBuilder("LPT::GetString::Key=").append(key);
		CTrackInfo.debugLog();
		new StringBuilder("LPT::GetString::Value from Pref=").append(prefs.getString(key,""));
		CTrackInfo.debugLog();
		return prefs.getString(key,"");
	}
	public static boolean hasLastPlayed(SharedPreferences prefs) {
		return prefs.getBoolean("LastPlayedTrackInfoPresent", false);
	}

	/**
	 * Clears the flag and resets each saved field, with track id -1 and the other ints 0; folder
	 * and group positions are kept.
	 */
	public static void clearLastPlayed(SharedPreferences prefs) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("LastPlayedTrackInfoPresent", false);
		prefsEditor.putInt("lptResumeTime", 0);
		prefsEditor.putInt("lptTrackId", -1);
		prefsEditor.putInt("PlayListId", 0);
		prefsEditor.putInt("IndexNo",0);
		prefsEditor.putString("PlayListName", "");
		
		prefsEditor.putString("lptTitle", "");
		prefsEditor.putString("lptArtist","");
		prefsEditor.putString("lptAlbum", "");	
		prefsEditor.commit();
	}	
	/**
	 * Remembered from the last update with the timer preference on, so a later update with it off
	 * can stop the blink and hide it.
	 */
	private static ImageButton mResumeTimerButton = null;
	

	/**
	 * Bar found by the last updateResumeBar; setSeekProgress acts only while it is set, and
	 * releaseSeekBar clears it.
	 */
	private static SeekBar mpLpt_SeekBar = null;
	public static void releaseSeekBar() {
		mpLpt_SeekBar = null;
	}

	public static void setSeekProgress(int progress) {
		if(mpLpt_SeekBar!=null) {
			mpLpt_SeekBar.setProgress(progress);
		}
	}
	
	private static View.OnClickListener resumeBarClickListener = new ResumeBarClickListener();
	/**
	 * Updates whichever resume-bar views act's layout contains, reading act's default preferences.
	 */
	public static void updateResumeBar(Activity act){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		int trackIndexType  = prefs.getInt("PlayListId", 0);
		
		TextView txtPlaylist = (TextView)act.findViewById(R.id.audio_txtPlaylist);
		if(txtPlaylist != null) {						    
		    String strPlayListTitle = prefs.getString("PlayListName", "");
		    
		    // keep only the text between the first and the last " ("
		    if(trackIndexType != 14) {
				int lastIndex = strPlayListTitle.lastIndexOf(" (");
				int firstIndex = strPlayListTitle.indexOf(" (");
				
				if(lastIndex !=-1 && firstIndex !=-1) {
				    if(lastIndex != firstIndex) {
						strPlayListTitle = strPlayListTitle.substring(firstIndex+2, lastIndex);
				    }
				}
		    }

		    txtPlaylist.setText(strPlayListTitle);
		    txtPlaylist.setOnClickListener(resumeBarClickListener);
		}

		TextView txtTrack = (TextView)act.findViewById(R.id.audio_txtTrack);
		if(txtTrack != null) {
			txtTrack.setMovementMethod(new ScrollingMovementMethod());
		    txtTrack.setText(prefs.getString("lptTitle", ""));
		    txtTrack.setOnClickListener(resumeBarClickListener);
		}
		
		// Without a saved track the play and playlist icons are blanked and the rest of the bar is
		// left as it is.
		if(!prefs.getBoolean("LastPlayedTrackInfoPresent", false)){
			ImageView playButton = (ImageView)act.findViewById(R.id.audio_ivPlay);
			playButton.setImageBitmap(null);
			ImageView playListIcon = (ImageView)act.findViewById(R.id.audio_ivPlaylist);
			playListIcon.setImageBitmap(null);
			
		}
		else {
			ImageView prevButton = (ImageView)act.findViewById(R.id.audio_ivPlay);
			if (prevButton != null) {
					// Which of the two play drawables is shown depends on
					// com.android.vending.licensing.b.a(prefs); both load through the static
					// context set by attach.
					if(com.android.vending.licensing.b.a(prefs)) {
						prevButton.setImageDrawable(ResourceHelper.getInstance(context).getDrawable(2383));
					}
					else {
						prevButton.setImageDrawable(ResourceHelper.getInstance(context).getDrawable(2382));
					}
			}
			
			ImageView playListIcon = (ImageView)act.findViewById(R.id.audio_ivPlaylist);
			if(playListIcon!=null) {
				int iconId = -1;
				
				// icon resource per playlist type
				switch(trackIndexType){			
				case 1:
				case 16:			
					iconId = 2062;
				break;
				case 2:			
				case 17:			
					iconId = 2059;
				break;
				case 4:
				case 19:
					iconId = 2196;
				break;
				case 0:
					iconId = 2417;
				break;
				case 3:
					iconId = 2423;
				break;
				default:
					if(trackIndexType>15) {
						iconId = 2179;
					}
					else{
						iconId = 2178;
					}
				break;
				}			
			    playListIcon.setImageDrawable(ResourceHelper.getInstance(act).getDrawable(iconId));
			    
			    // With prefKeyTimer on, the timer button blinks: alpha runs 1 to 0 over 500 ms,
			    // then reverses, without end.
			    boolean bKeyTimerSet = prefs.getBoolean("prefKeyTimer", false);
			    if(bKeyTimerSet) {
			    	AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
				    alphaAnim.setDuration(500);
				    alphaAnim.setInterpolator(new LinearInterpolator());
				    alphaAnim.setRepeatCount(Animation.INFINITE);
				    alphaAnim.setRepeatMode(Animation.REVERSE);
				    
				    mResumeTimerButton = (ImageButton)act.findViewById(R.id.resume_timer);
				    mResumeTimerButton.setVisibility(View.VISIBLE);
				    mResumeTimerButton.setImageDrawable(ResourceHelper.getInstance(act).getDrawable(2416));
				    mResumeTimerButton.startAnimation(alphaAnim);
			    }
			    else {
				    // Only a button remembered from an earlier update can be hidden.
				    if(mResumeTimerButton!=null) {
				    	mResumeTimerButton.clearAnimation();
				    	mResumeTimerButton.setVisibility(View.GONE);
				    }
			    }
			}		
				
			mpLpt_SeekBar = (SeekBar)act.findViewById(R.id.lpt_sb_progress);		    	
		    if(mpLpt_SeekBar!=null) {
		    	int RepeatState = PlayerUI.getRepeatState();
		    	mpLpt_SeekBar.setMax(RepeatState);
		    	// The old drawable's bounds are kept and reapplied so the replacement drawable
		    	// keeps the same size.
		    	Rect rect = mpLpt_SeekBar.getProgressDrawable().getBounds();
		    		
			    int nResumeTime = readInt("lptResumeTime", prefs);
			    mpLpt_SeekBar.setProgressDrawable(ResourceHelper.getInstance(act).getDrawable(2411));
			    // Stepping to neighbouring values makes the final setProgress a real change rather
			    // than a repeat of the current value.
			    mpLpt_SeekBar.setProgress(nResumeTime-1);
			    mpLpt_SeekBar.setProgress(nResumeTime+1);

				mpLpt_SeekBar.getProgressDrawable().setBounds(rect);
			    mpLpt_SeekBar.setProgress(readInt("lptResumeTime", prefs));
			    // A transparent thumb and no clicks leave the bar display-only.
			    mpLpt_SeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
			    mpLpt_SeekBar.setClickable(false);
		    }
			RelativeLayout mpTrackerDetailsLO = (RelativeLayout)act.findViewById(R.id.tracklist_resume_bar);

			if(mpTrackerDetailsLO!=null) {
				mpTrackerDetailsLO.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2215));
			}
		}
	}
	/**
	 * act must be an Activity implementing OnStringSelectedListener whose layout has the resume
	 * bar; otherwise the cast or the listener call throws.
	 */
	public static void attach(Context act) {
		
	    RelativeLayout rl = (RelativeLayout)((Activity)act).findViewById(R.id.tracklist_resume_bar);
	
	    rl.setOnClickListener(resumeBarClickListener);
	    AudioService.setUiCallback((OnStringSelectedListener)act);
	    ResumeBar.context = act;
	}
}

/*
 * Handles taps on the resume bar: with no saved track it does nothing. Otherwise it gives the
 * activity set by ResumeBar.attach result 999, an intent naming the player UI class with the saved
 * playlist id, name, index and CallFromNotification 2. It then finishes that activity and drops
 * the seek bar reference.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class ResumeBarClickListener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ResumeBar.context);
		if(!ResumeBar.hasLastPlayed(prefs)) {
			CTrackInfo.debugLog();
			return;
		}
		
		CTrackInfo.debugLog();
		Intent ResultsIntent  = new Intent();
		int mPlayListID = ResumeBar.readInt("PlayListId", prefs);
		ResultsIntent.setClassName(ResumeBar.context.getPackageName(), CTrackInfo.getPlayerUiClassName());
		ResultsIntent.putExtra("PlayListId", mPlayListID);
		ResultsIntent.putExtra("PlayListName", ResumeBar.readString("PlayListName", prefs));
		ResultsIntent.putExtra("IndexNo", ResumeBar.readInt("IndexNo", prefs));
		ResultsIntent.putExtra("CallFromNotification",2);
		((Activity)ResumeBar.context).setResult(999, ResultsIntent);
		((Activity)ResumeBar.context).finish();
		ResumeBar.releaseSeekBar();
	}
}

/*
 * Carries out the lyrics popup's two actions, chosen by item id: downloading lyrics through a
 * LyricsDownloadTask, or deleting the track's saved lyrics file. In both cases the lyrics UI is
 * marked as loading first. After a reset it is told to fetch the lyrics again.
 */
package com.pellatia.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellatia.library.LyricsUI;

import java.io.File;

final class LyricsMenuClickListener implements android.view.View.OnClickListener 
{
	private Context context;
	private CCommandFramework framework;
	private String trackTitle;
	private String artist;
	private TextView anchor;
	private int trackId;
	private ActionItem item;
	private LyricsMenu menu;

	LyricsMenuClickListener(LyricsMenu menu,ActionItem item,TextView txtview,Context context,int id,String trackTitle, String artistName,CCommandFramework fwrk)
	{
	    this.menu=menu;		
		this.item=item;
		this.anchor=txtview;
		this.context=context;
		this.trackId=id;
		this.trackTitle=trackTitle;
		this.artist=artistName;
		this.framework = fwrk;
	}
	
	@Override
	public void onClick(View v)
	{
		menu.popup.dismiss();

		switch(item.getActionId())
		{
		case 0: //Download
			LyricsUI.setLoading(true);
			// The task is stored on the menu so LyricsMenu.cancelTask can stop it.
			menu.lyricsTask = new LyricsDownloadTask(trackId, trackTitle, framework);
			menu.lyricsTask.setContext(context);
			menu.lyricsTask.setArtist(artist);
			menu.lyricsTask.resetProgress();
			menu.lyricsTask.execute(new Context[]{context});
			break;
		case 1: //Reset
			//set state to loading
			LyricsUI.setLoading(true);
			String sLyricsPath = CTrackInfo.getExternalLyricsPath();
			CTrackInfo trackInfo = new CTrackInfo();
			framework.Pellatia_Command_GetTrackInfo(trackId, trackInfo);
			// Same name pattern the download task writes, e.g. track 7 gives
			// "<lyricsPath>7_<title>.lrc".
			String sFileNameLyrics = String.format("%s%d_%s.lrc", sLyricsPath, trackId, CTrackInfo.fileTitle(trackInfo.m_sTitle)); 
			File f = new File(sFileNameLyrics);
			f.delete();
			LyricsUI.setLoading(false);
			// State 0 followed by fetchLyrics reloads the lyrics display; the context must be a
			// LyricsUI.
			LyricsUI.lyricsState = 0;
			((LyricsUI)context).fetchLyrics();			
			break;
			default:
				break;
		}
	}
}

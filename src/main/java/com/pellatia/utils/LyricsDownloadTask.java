package com.pellatia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.pellatia.library.LyricsUI;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class LyricsDownloadTask extends AsyncTask {
	
	private String artist; //artist name
	private String songName; //song name, the track's title
	Context context;
	private ProgressDialog progressDialog;
	private int progress,trackId;
	private String queryUrl;
	private JSONObject response;
	private String originalArtist;
	private CCommandFramework framework;
	
	
	/**
	 * @param pTID track id
	 * @param trackTitle the track's title, used as the song name and as the name for an unknown artist
	 * @param fwrk command framework
	 */
	public LyricsDownloadTask(final int pTID, final String trackTitle, final CCommandFramework fwrk) {
		originalArtist = trackTitle; //the name used for an unknown artist
		songName = trackTitle;
		framework = fwrk;
		trackId = pTID; 
	}

	/**
	 * Fetches the lyrics associated with the track
	 * @return 0 if successful
	 */
	private Integer fetchLyrics() {
		Thread.currentThread().setName("ImageLyricsDownload AsyncTask");
                
    try
		{
    	publishProgress(new String[]{ResourceHelper.getString(13308)});
    	final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
    	
    	if(isConnected)
    	{    		
    		if(artist.compareToIgnoreCase("Unknown Artist") == 0)
    			artist = originalArtist; //If unknown artist, fall back to the original name
    				
    		artist = URLEncoder.encode(artist, "UTF-8");
    		songName = URLEncoder.encode(songName, "UTF-8");

    		queryUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("prefKeyLyricsUrl", "http://lyrics.wikia.com/api.php?action=lyrics&artist=");
    		queryUrl += artist;
    		queryUrl += "&song=";
    		queryUrl += songName;
    		queryUrl += "&fmt=realjson&func=getSong.";
    			
    		CTrackInfo.debugLog();
    		String.format("%s%d", "&start=", 0);

    		URL queryURL = new URL(queryUrl);
    		new StringBuilder("Thumb URL QueryUrl=>").append(queryURL.toString());
    		CTrackInfo.debugLog();
    		publishProgress(new String[]{ResourceHelper.getString(13313)});
    		URLConnection connection = queryURL.openConnection();
    		StringBuilder strBuff = new StringBuilder();
    		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    		String line = null;
    		while((line = reader.readLine()) != null)
    			strBuff.append(line);
    		reader.close();
    			    
    		try
    		{
    			CTrackInfo.debugLog();
    			response = new JSONObject(strBuff.toString());
    			String page_id = response.getString("page_id");
    			String song = response.getString("song");
    			String lyrics = response.getString("lyrics");
    			String pagesite = response.getString("url");
    			String artist = response.getString("artist");
    			if(lyrics.contentEquals("Not found") || lyrics.equals("") || lyrics.equals(null))
    			{
    				return -3; //Error state where lyrics could not be found
    			}
    			    	
    			//Download and cut the HTML string till the lyrics is found.
    			queryURL = new URL(pagesite);
    			String pageProtocol = queryURL.getProtocol();
    			if (!"http".equalsIgnoreCase(pageProtocol) && !"https".equalsIgnoreCase(pageProtocol))
    			{
    				return -1; //lyrics page must be a web address
    			}
    			connection = queryURL.openConnection();
    			strBuff = new StringBuilder();
    			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
    			line = null;
    			while((line = reader.readLine()) != null)
    				strBuff.append(line);
    			reader.close();
    			CTrackInfo.debugLog();
    			String htmlResults = strBuff.toString();
    			//parse the HTML string    			  	  
    			int mark = htmlResults.indexOf("<div class='rtMatcher'>");
    			if (mark >= 0) mark += "<div class='rtMatcher'>".length();
    			int eof = htmlResults.indexOf("&#10;<div class='rtMatcher'>", mark);
    			if (eof < 0 || mark < 0) {
    				return -3; //no lyrics found
    			}
    			String partialResults = htmlResults.substring(mark, eof);
    			  	
    			//write the lyrics to the track's .lrc file
    			String sFileNameLyrics;
    			String sLyricsPath = CTrackInfo.getExternalLyricsPath();
    			CTrackInfo trackInfo = new CTrackInfo();
    			framework.Pellatia_Command_GetTrackInfo(trackId, trackInfo); 
    			sFileNameLyrics = String.format("%s%d_%s.lrc", sLyricsPath, trackId, CTrackInfo.fileTitle(trackInfo.m_sTitle));    			  		  			  	
    			Spanned htmlLyrics = Html.fromHtml(partialResults);
    			int substrStart = 0;
    			substrStart = htmlLyrics.toString().indexOf(lyrics.substring(0, Math.min(10, lyrics.length())));
    			lyrics = htmlLyrics.toString().substring((substrStart >= 0 ? substrStart:0));
    			lyrics += "\n\n";
    			lyrics += ResourceHelper.getString(13148);
    			  	
    			FileOutputStream fout = new FileOutputStream(sFileNameLyrics);
    			fout.write(lyrics.getBytes());
    			fout.flush();
    			fout.close();
    			  	
    			//Reset the lyrics state so the UI fetches the lyrics
    			LyricsUI.lyricsState = 0;
    		}
    		catch(JSONException json_e)
    		{
    			json_e.printStackTrace();
    			return -1;
    		}
    	}
    	else
    	{
    		//not connected, the user needs an internet connection for downloading lyrics
    		return -2;
    	}
		}		
    	catch(MalformedURLException me) 
		{
    		me.printStackTrace();
    		return -1;
		}
    	catch (IOException ioe) 
		{
    		ioe.printStackTrace();
    		return -1;
		}
		
		return 0;
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return fetchLyrics();
	}
	
	/**
	 *	Resets the download progress to 0
	 */
	public void resetProgress() {
		progress = 0;
	}
	
	/**
	 * Sets the context for the download task
	 * @param ctx
	 */
	public void setContext(final Context ctx) {
		context = ctx;
	}
	
  /**
   * Sets the artist name to be used to download the lyrics
   * @param artistName	artist name 
   */
	public void setArtist(final String artistName) {
		artist = artistName;
	}
	
	@Override
	protected void onPostExecute(Object result) {		
		Integer iResult = (Integer) result; 
		super.onPostExecute(iResult);
		if(progressDialog.isShowing()) progressDialog.dismiss();		
		
		if(iResult == -1)
		{
			CTrackInfo.debugLog();
			LyricsUI.setLoading(false);		
			LyricsUI.lyricsState = 0;
			Toast.makeText(context, ResourceHelper.getString(13366), Toast.LENGTH_SHORT).show();
		}
		else if(iResult == -2) //Not connected to the internet
		{
			LyricsUI.setLoading(false);		
			LyricsUI.lyricsState = 0;
			Toast.makeText(context, ResourceHelper.getString(13493), Toast.LENGTH_SHORT).show();
		}
		else if(iResult == -3)
		{
			LyricsUI.setLoading(false);		
			LyricsUI.lyricsState = 0;
			Toast.makeText(context, ResourceHelper.getString(13366), Toast.LENGTH_SHORT).show();
		}
		
		if(LyricsUI.lyricsState != -1)
			{
				((LyricsUI)context).fetchLyrics();
			}
	}

	@Override
	protected void onPreExecute() {	
		progressDialog =  new ProgressDialog(context);
		progressDialog.setTitle(ResourceHelper.getString(13247));
		progressDialog.setMessage(ResourceHelper.getString(13478));
		progressDialog.setCancelable(false);		
		CTrackInfo.debugLog();		
		
		//Assign cancel button
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceHelper.getString(13287), new LyricsCancelListener(this));					
		progressDialog.show();		
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		String[] value = (String[]) values;
		if(progressDialog != null) //in case when progress is called outside operational mode
		{
			progressDialog.setMessage(value[0]);
		}
	}
}

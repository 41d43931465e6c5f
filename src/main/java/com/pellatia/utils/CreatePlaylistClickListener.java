package com.pellatia.utils;

import android.content.Intent;
import android.view.View;

/**
 * Makes a one-track playlist from the pending search result, reports it to the listener, clears
 * the search results and closes the activity.
 */
final class CreatePlaylistClickListener implements View.OnClickListener{
	CreatePlaylistClickListener(searchMusic act){
		activity=act;
	}
	private searchMusic activity;
	@Override
	public void onClick(View v) {
		int[] pTrackList = new int[1];
        pTrackList[0] = searchMusic.recordIds[searchMusic.selectedPosition];
        // Create new playlist
        CTrackInfo.debugLog();
        searchMusic.dialogHolder.dismiss();
        searchMusic.resultIntent=new Intent();
        // A one-track list under id 15, as the player's own one-track list: ids 16, 17, 19 and 21
        // are the artist, album, genre and folder lists. The id is reused in the result string.
        int listId = 15;
        searchMusic.framework.Pellatia_Command_CreateCustomPlayList(listId, "searchMusic", pTrackList, 1, 0);
     
        int listIndex = 0;
    	// Created on first use and reused by later clicks.
    	if (searchMusic.trackInfo == null) {
	        searchMusic.trackInfo = new CTrackInfo();	
	     }
    	searchMusic.framework.Pellatia_Command_GetTrackInfo(searchMusic.recordIds[searchMusic.selectedPosition], searchMusic.trackInfo);
    	// Joined fields: index 0, list id, name, "0" and title, for example "0", "15",
    	// "searchMusic", "0", title.
    	String intentString = listIndex + CTrackInfo.STR_FIELD_SEPARATOR +listId +CTrackInfo.STR_FIELD_SEPARATOR+"searchMusic" +CTrackInfo.STR_FIELD_SEPARATOR+
                "0" +CTrackInfo.STR_FIELD_SEPARATOR +
                searchMusic.trackInfo.m_sTitle;	
        searchMusic.listener.onStringSelected(intentString, 39);
         
        
        // Clears ids and types up to maxRecords before resetting the search params.
        for(int i=0;i<searchMusic.maxRecords;i++){
          	searchMusic.recordIds[i]=0;
        	searchMusic.recordTypes[i]=0;
        }
        searchMusic.framework.Pellatia_Command_ResetSearchParams();
        activity.finish();
	}
}

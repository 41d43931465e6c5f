package com.pellatia.library;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.ResourceHelper;

final class FavoriteTrackListClickListener implements View.OnClickListener
{
	private FavoriteTrackListUI owner;

	FavoriteTrackListClickListener( FavoriteTrackListUI ui )
	{
		owner = ui;
	}

	/**
	 * Removes the track at selectedPosition from the current favorite list. If it is the last played
	 * track of this list, only a message is shown.
	 */
	public final void onClick( View v )
	{
		owner.dialog.dismiss();
		FavoriteTrackListUI.commandFramework.Pellatia_Command_GetTrackCount( FavoriteTrackListUI.playListId,
			FavoriteTrackListUI.playListName );
		int trackId[] = new int[1];
		int trackIndex[] = new int[1];

		if( owner.optionsMenu.isMenuShowing() )
		{
			owner.optionsMenu.dismissMenu();
		}

		// Fetches one track at selectedPosition. The single-element arrays receive its id and index.
		FavoriteTrackListUI.commandFramework.Pellatia_Command_GetTrackList( FavoriteTrackListUI.playListId,
			FavoriteTrackListUI.playListName, owner.selectedPosition, 1, trackId, trackIndex );
		String lptPlayList = null;
		int lptTrackId = 0;

		// Without a last played record, lptPlayList stays null, which the second branch treats as
		// removable.
		if( ResumeBar.hasLastPlayed( owner.preferences ) )
		{
			lptTrackId = ResumeBar.readInt( "lptTrackId", owner.preferences );
			lptPlayList = ResumeBar.readString( "PlayListName", owner.preferences );
		}

		// The last played track of this list cannot be removed
		if( lptTrackId != trackId[0] )
		{
			FavoriteTrackListUI.commandFramework.Pellatia_Command_RemoveTrackFromFavoriteList(
				FavoriteTrackListUI.playListId, FavoriteTrackListUI.playListName, trackId[0], owner.selectedPosition );
			// onResume is called directly to reload the list after the removal.
			owner.onResume();
		}
		else if( lptPlayList == null || lptPlayList.compareTo( FavoriteTrackListUI.playListName ) != 0 )
		{
			FavoriteTrackListUI.commandFramework.Pellatia_Command_RemoveTrackFromFavoriteList(
				FavoriteTrackListUI.playListId, FavoriteTrackListUI.playListName, trackId[0], owner.selectedPosition );
			owner.onResume();
		}
		else
		{
			Toast.makeText( owner, ResourceHelper.getString( 13485 ), Toast.LENGTH_SHORT ).show();
		}
	}
}

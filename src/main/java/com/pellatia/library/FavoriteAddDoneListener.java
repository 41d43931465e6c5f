/*
 * Returns the checked track ids to the calling activity as a result, or shows a message when none
 * is checked.
 */
package com.pellatia.library;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ResourceHelper;

final class FavoriteAddDoneListener implements View.OnClickListener
{
	private FavoriteAddUI owner;

	FavoriteAddDoneListener( FavoriteAddUI ui )
	{
		owner = ui;
	}

	public final void onClick( View v )
	{
		int listSize = FavoriteAddUI.trackIds.size();
		int count = 0;

		// Starts at 1 because row 0 is not a track; ids are packed in list order.
		for( int i = 1; i < listSize; i++ )
		{
			if( ((Boolean) FavoriteAddUI.checkedStates.get( i )).booleanValue() )
			{
				FavoriteAddUI.selectedTrackIds[count] = ((Integer) FavoriteAddUI.trackIds.get( i )).intValue();
				count++;
			}
		}

		if( count == 0 )
		{
			Toast.makeText( owner.getApplicationContext(),
				ResourceHelper.getString( 13498 ), Toast.LENGTH_SHORT ).show();
		}
		else
		{
			Intent resultIntent = new Intent();
			resultIntent.putExtra( "FavListName", FavoriteAddUI.listName );
			// The whole selectedTrackIds array is sent, so only its first FavTrackCount entries
			// are valid.
			resultIntent.putExtra( "FavTrackIds", FavoriteAddUI.selectedTrackIds );
			resultIntent.putExtra( "FavTrackCount", count );

			owner.setResult( 1000, resultIntent );
			owner.finish();
		}
	}
}

package com.pellatia.playerui;

import android.content.Intent;
import android.view.View;

/**
 * Removes every checked bookmark, then finishes BookmarkUI with a result that says how many were
 * deleted.
 */
final class BookmarkDeleteListener implements View.OnClickListener {

	private BookmarkUI		bookmarkUI;
	
	BookmarkDeleteListener( BookmarkUI bookmarkUIP ){
		bookmarkUI = bookmarkUIP;
	}
	
	@Override
	public final void onClick( View view ){
		final int	maxItems = BookmarkUI.checkedStates.size();
		int			numItemsDeleted = 0;
		Intent		intentRecreate  = new Intent( view.getContext(), PlayerUI.class );

		// Starts at 1 because row 0 is not a bookmark entry; the adapter shows a fixed string
		// there in selection mode.
		for( int index = 1; index < maxItems; ++index ){
			if( BookmarkUI.checkedStates.get( index ) ){
				final String	key = BookmarkUI.bookmarkNames.get( index );
				BookmarkUI.commandFramework.Pellatia_Command_RemoveAudioBookmark( bookmarkUI.trackId, key );
				++numItemsDeleted;
			}
		}

		if( numItemsDeleted == 0 ){  //The user clicked delete with no items checked, treat this as a back
			bookmarkUI.setResult( 1005, intentRecreate );
		}
		else if( numItemsDeleted == 1 ){  //The user deleted just one item
			bookmarkUI.setResult( 1003, intentRecreate );
		}
		else{
			bookmarkUI.setResult( 1004, intentRecreate );  //The user deleted several items
		}

		bookmarkUI.finish();
	}
}

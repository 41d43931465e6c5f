/*
 * Toggles check marks, writing each change both to visible row checkboxes and to
 * FavoriteAddUI.checkedStates. Row 0 sets every unlocked row to its own new state, while any other
 * row flips alone and notifies the owner.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.ResumeBar;

final class FavoriteAddItemClickListener implements AdapterView.OnItemClickListener
{
	private FavoriteAddUI owner;

	FavoriteAddItemClickListener( FavoriteAddUI ui )
	{
		owner = ui;
	}

	public final void onItemClick( AdapterView parent, View view, int position, long id )
	{
		FavoriteAddViewHolder holder = (FavoriteAddViewHolder) view.getTag();

		// Clicks on the locked row change nothing.
		if( position == FavoriteAddUI.lockedPosition )
		{
			return;
		}

		if( position == 0 )
		{
			int lptTrackId = ResumeBar.readInt( "lptTrackId", FavoriteAddUI.preferences );
			String lptPlayListName = ResumeBar.readString( "PlayListName",
				FavoriteAddUI.preferences );
			boolean currentState = holder.checkBox.isChecked();
			holder.checkBox.setChecked( !currentState );

			int count = FavoriteAddUI.checkedStates.size();
			for( int i = 0; i < count; i++ )
			{
				if( i == FavoriteAddUI.lockedPosition )
				{
					continue;
				}

				// The last played track of this list cannot be toggled
				if( lptTrackId == ((Integer) FavoriteAddUI.trackIds.get( i )).intValue()
						&& lptPlayListName.compareTo( FavoriteAddUI.listName ) == 0 )
				{
					continue;
				}

				// Only visible rows have a child view; for an off-screen row getChildAt returns
				// null, and the adapter reads checkedStates when it binds that row.
				View otherView = parent.getChildAt( i - parent.getFirstVisiblePosition() );
				if( otherView != null )
				{
					FavoriteAddViewHolder otherHolder = (FavoriteAddViewHolder) otherView.getTag();
					if( otherHolder != null )
					{
						otherHolder.checkBox.setChecked( !currentState );
					}
				}
				// Example: with rows 0 to 3, row 2 locked and row 0 unchecked, one click checks
				// rows 0, 1 and 3 and leaves row 2 as it was. This path does not call
				// onSelectionChanged.
				FavoriteAddUI.checkedStates.set( i, Boolean.valueOf( !currentState ) );
			}
		}
		else
		{
			boolean currentState = holder.checkBox.isChecked();
			holder.checkBox.setChecked( !currentState );
			FavoriteAddUI.checkedStates.set( position, Boolean.valueOf( !currentState ) );
			owner.onSelectionChanged();
		}
	}
}

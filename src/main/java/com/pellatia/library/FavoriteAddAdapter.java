/*
 * Supplies the rows of the add-to-favorites list from static state in FavoriteAddUI: trackIds sets
 * the row count, checkedStates the check marks, and the shared trackInfo object receives each
 * track's details before its title is shown. Row 0 shows a fixed string instead of a track. When
 * checkLastPlayed is set, the row of this list's last played track gets a disabled checkbox, and
 * its position goes into lockedPosition.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.ResourceHelper;

final class FavoriteAddAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	public FavoriteAddAdapter( Context context )
	{
		inflater = LayoutInflater.from( context );
	}

	public final int getCount()
	{
		return FavoriteAddUI.trackIds.size();
	}

	public final Object getItem( int position )
	{
		return position;
	}

	public final long getItemId( int position )
	{
		return position;
	}

	public final View getView( int position, View convertView, ViewGroup parent )
	{
		View view = convertView;
		FavoriteAddViewHolder holder;

		if( view == null )
		{
			view = inflater.inflate( R.layout.fav_tracklist, null );
			holder = new FavoriteAddViewHolder();
			holder.checkBox = (CheckBox) view.findViewById( R.id.favadd_checkbox );
			holder.titleView = (TextView) view.findViewById( R.id.favadd_title );
			ResourceHelper resources = ResourceHelper.getInstance( (Context) null );
			holder.titleView.setTextColor( resources.getColor( 4516 ) );
			holder.imageView = (ImageView) view.findViewById( R.id.favadd_image );
			// The holder is kept as the view's tag, so recycled rows skip findViewById and the
			// click listener can reach the checkbox.
			view.setTag( holder );
		}
		else
		{
			holder = (FavoriteAddViewHolder) view.getTag();
		}

		// A recycled view may come from the locked row, so the checkbox is re-enabled before this
		// row's own lock check.
		holder.checkBox.setEnabled( true );
		if( position == 0 )
		{
			holder.titleView.setText( ResourceHelper.getString( 13307 ) );
		}
		else
		{
			// All rows share one trackInfo object, so the title is read at once, before the next
			// row overwrites it.
			FavoriteAddUI.framework.Pellatia_Command_GetTrackInfo(
				((Integer) FavoriteAddUI.trackIds.get( position )).intValue(), FavoriteAddUI.trackInfo );
			holder.titleView.setText( FavoriteAddUI.trackInfo.m_sTitle );

			if( FavoriteAddUI.checkLastPlayed )
			{
				int lptTrackId = ResumeBar.readInt( "lptTrackId",
					FavoriteAddUI.preferences );
				String lptPlayListName = ResumeBar.readString( "PlayListName",
					FavoriteAddUI.preferences );

				// The last played track of this list stays locked
				if( lptTrackId == ((Integer) FavoriteAddUI.trackIds.get( position )).intValue()
						&& lptPlayListName.compareTo( FavoriteAddUI.listName ) == 0 )
				{
					holder.checkBox.setEnabled( false );
					FavoriteAddUI.lockedPosition = position;
				}
				else
				{
					holder.checkBox.setEnabled( true );
				}
			}
		}

		ResourceHelper resources = ResourceHelper.getInstance( (Context) null );
		holder.imageView.setImageDrawable( resources.getDrawable( 2083 ) );
		// The check mark comes from checkedStates, not from the recycled view, so scrolling keeps
		// each row's state; the list must be as long as trackIds.
		holder.checkBox.setChecked( ((Boolean) FavoriteAddUI.checkedStates.get( position )).booleanValue() );
		holder.titleView.setGravity( 16 );
		return view;
	}
}

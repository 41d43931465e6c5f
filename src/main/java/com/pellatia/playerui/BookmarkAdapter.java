package com.pellatia.playerui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

/**
 * Rows are backed by the static lists BookmarkUI.checkedStates and bookmarkNames, indexed by
 * position and shared with BookmarkDeleteListener.
 */
final class BookmarkAdapter extends BaseAdapter {
	
	private LayoutInflater	inflater;
	private Bitmap			bitmap;

	public BookmarkAdapter( Context context, Bitmap bitmapP ){
        //Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from( context );
        bitmap   = bitmapP;
    }

    /**
     * Make a view to hold each row.
     * 
     */
    @Override
    public final View getView( int position, View convertView, ViewGroup parent ){
        //A ViewHolder keeps references to children views to avoid unneccessary calls
        //to findViewById() on each row.
    	View			view;
    	BookmarkViewHolder		holder;

        //When convertView is not null, we can reuse it directly, there is no need
        //to re-inflate it. We only inflate a new View when the convertView supplied
        //by ListView is null.
        if( convertView == null ){
            view   = inflater.inflate( R.layout.fav_tracklist, null );  // Creating a new view for each bookmark row
            holder = new BookmarkViewHolder();
            holder.checkBox = (CheckBox)view.findViewById( R.id.favadd_checkbox );
            holder.title    = (TextView)view.findViewById( R.id.favadd_title );
            // The title colour is set only when a row is inflated; recycled rows keep it.
            holder.title.setTextColor( ResourceHelper.getInstance(null).getColor( 4516 ) );
            holder.image    = (ImageView)view.findViewById( R.id.favadd_image );

            view.setTag( holder );
        }
        else{
            //Get the ViewHolder back to get fast access to the TextView and the ImageView.
            holder = (BookmarkViewHolder)convertView.getTag();
            view   = convertView;
        }

        holder.title.setGravity( Gravity.CENTER_VERTICAL );

        // Mode 1 is the selection mode: every bind restores the tick from checkedStates so a
        // recycled row never shows another row's state.
        if( BookmarkUI.bookmarkMode == 1 ){
            holder.checkBox.setVisibility( CheckBox.VISIBLE );
            holder.checkBox.setChecked( BookmarkUI.checkedStates.get( position ) );
            
            // In selection mode row 0 shows a fixed string, and bookmarkNames entry 0 is never
            // formatted.
            if( position == 0 ){
                holder.title.setText( ResourceHelper.getString( 13307 ) );
            }
            else{
                String	time = BookmarkUI.bookmarkNames.get( position );
                
                holder.title.setText( CTrackInfo.formatTrackTime( time ) );
            }
        }
        else{
            // Outside selection mode row 0 is formatted like every other entry and the checkbox
            // stays hidden.
            String	time = BookmarkUI.bookmarkNames.get( position );
            
            holder.title.setText( CTrackInfo.formatTrackTime( time ) );
            holder.checkBox.setVisibility( CheckBox.INVISIBLE );
        }

        holder.image.setImageBitmap( bitmap );

        return( view );
    }

    /**
     * The number of items in the list is the number of bookmark entries.
     * 
     */
    @Override
    public final int getCount(){
        // The count follows checkedStates, so bookmarkNames needs at least as many entries for
        // every position getView asks for.
        return BookmarkUI.checkedStates.size();
    }

    /**
     *
     * Since the data comes from an array, just returning the index is
     * sufficent to get at the data.
     *
     */
    @Override
    public final Object getItem( int position ){
        return position;
    }

    /**
     *
     * Use the array index as a unique id.
     *
     */
    @Override
    public final long getItemId( int position ){
        return position;
    }
    
}

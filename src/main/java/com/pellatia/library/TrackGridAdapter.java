/*
 * Builds the grid's entries once, in the constructor. It asks commandFramework for the playlist's
 * first-level entries, then for each entry's track info and the count beneath its level. Each
 * entry becomes a TrackItem titled like "Album (3)", with the genre in place of the album for
 * playlist 4, and goes into allTracks and visibleTracks. visibleTracks backs getCount and getView.
 * getView reuses rows through TrackViewHolder5 and sizes a square image from the display size and
 * rotation. For playlist 2 it loads an image with CTrackInfo.loadGridImage from a string
 * GetTrackInfo returns, falling back to Audio.backgroundBitmap.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.CTrackInfo;

import java.util.ArrayList;
import java.util.List;

public final class TrackGridAdapter extends BaseAdapter
{
	private Audio audio;
    private Context context;
    private List allTracks;
    /**
     * Package-visible because click listeners index it directly with stored grid positions.
     */
    List visibleTracks;
    
    public TrackGridAdapter(Audio audio, Context aContext)
    {
    	this.audio 			 = audio;
        context 			 = aContext;
        allTracks 			 = new ArrayList();
        visibleTracks 		 = new ArrayList();
        CTrackInfo m_cti 	 = null;

        // build first level Categories
        int MLCount = audio.commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
        		audio.playListId, audio.playListName, 0, 0);

        new StringBuilder( "Got MLCount=").append( MLCount); CTrackInfo.debugLog();

        // A count of zero or less leaves both lists empty, so the grid shows nothing.
        if ( MLCount > 0)
        {
        	TrackItem ge = null;
            int availableTracks[] = new int[ MLCount];
            int levels[] = new int[ MLCount];
            
            // The arrays are sized to the reported count; the list call fills them and returns how
            // many it wrote, which bounds the loop.
            int actualTracks = audio.commandFramework.Pellatia_Command_GetMultiLevelTrackList( 
        			audio.playListId, audio.playListName,
        			0, 0, MLCount, 0, availableTracks, levels);

            for ( int j=0; j < actualTracks; j++)
            {
            	ge = new TrackItem();
            	// Every entry is shown, so grid positions stay group indices.
            	ge.enabled = true;
            	
                m_cti = new CTrackInfo();
                
                audio.commandFramework.Pellatia_Command_GetTrackInfo(
                	availableTracks[j], m_cti);

                // MLCount is reused here as the count under levels[j], queried with 1 as the last
                // argument instead of 0.
                MLCount = audio.commandFramework.Pellatia_Command_GetMultiLevelTrackCount(
                	audio.playListId, audio.playListName, levels[j], 1);
                
              	// Both non-zero branches build the same text; album "Blue" with count 3 gives
              	// "Blue (3)". A count of 0 or less leaves the title null, which setText shows as
              	// empty.
              	if ( MLCount == 1)
               		ge.title = (audio.playListId == 4 ? m_cti.m_sGenre : m_cti.m_sAlbum) + " (" + MLCount + ")";
               	else if ( MLCount > 1)
               		ge.title = (audio.playListId == 4 ? m_cti.m_sGenre : m_cti.m_sAlbum) + " (" + MLCount + ")";
               	else 
               		ge.title = null;
                                
                String album = m_cti.m_sAlbum;
				
				// trackId later selects the image source in getView; level is what
				// AudioPlayClickListener passes to queueItemTracks.
				ge.trackId = availableTracks[ j];
                ge.level = levels[ j];

                allTracks.add( ge);

                if ( ge.enabled)
                    visibleTracks.add( ge);
            } // for j
        } // if MLCount > 0
    } // ctor

    public final int getCount()
    {
    	new StringBuilder( "grid::getCount, Selected Size=").
    		append(visibleTracks.size()); CTrackInfo.debugLog();
    	
        return visibleTracks.size();
    }

    public final Object getItem( int position)
    {
        // Returns the position itself, not the TrackItem; callers read visibleTracks directly.
        return position;
    }

    public final long getItemId( int position)
    {
        return position;
    }

    public final View getView( int position, View convertView, ViewGroup parent)
    {
        TrackItem ge = null;
        TrackViewHolder5 holder = null;
    	int pngWidth 	= 0;
    	int pngHeight 	= 0;
    	int pngFlag 	= 1;
    	
        // New rows inflate the layout once and cache their views in the holder tag; recycled rows
        // reuse that tag.
        if ( convertView == null)
        {
            convertView = audio.getLayoutInflater()
            				.inflate( R.layout.audio, null);

            holder = new TrackViewHolder5();
            holder.titleView = 
            	(TextView) convertView.findViewById( R.id.audio_text);
            
            holder.titleView.setTextColor(
            		ResourceHelper.getInstance( context).getColor( 4516));

            holder.imageView = 
            	(ImageView) convertView.findViewById( R.id.audio_image);
            
           	holder.imageView.setScaleType( 
           			ImageView.ScaleType.CENTER_INSIDE);

            convertView.setTag( holder);
        }
        else
        {
            holder = (TrackViewHolder5) convertView.getTag();
        }

        Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

        // Values 1 and 3 are the 90 and 270 degree rotations, handled by the second branch with
        // quarter-size cells.
        int orientation = display.getOrientation();

        // the image is made square using the larger of both sides
		if ( orientation != 3 && orientation != 1)
        {
			// On a 480x800 display: height is (800-400)/2-30 = 170 and width is 240, so both
			// become 240.
			pngHeight = 
				(display.getHeight() - display.getHeight() / 2) / 2 - 30;
			pngWidth = 
				display.getWidth() / 2;
			
			if ( pngHeight > pngWidth)
				pngWidth = pngHeight;
			else if ( pngWidth > pngHeight)
				pngHeight = pngWidth;
        }
        else
        {
			// On an 800x480 display: height is 480/4-15 = 105 and width is 200, so both become
			// 200.
			pngHeight = 
				display.getHeight() / 4 - 15;
			pngWidth = 
				display.getWidth() / 4;
			
			if ( pngHeight > pngWidth)
				pngWidth = pngHeight;
			else if ( pngWidth > pngHeight)
				pngHeight = pngWidth;
			
			// pngFlag is 1 in the unrotated branch and 0 here, and is only passed on to
			// loadGridImage.
			pngFlag = 0;
        }
		
    	// Layout params are set on every call, since the rotation may differ from when the row was
    	// first inflated.
    	holder.imageView.setLayoutParams( new LinearLayout.LayoutParams( pngWidth, pngHeight));

        ge = (TrackItem) visibleTracks.get( position);

        holder.titleView.setText( ge.title);

        // The string is fetched for every playlist but only read for playlist 2.
        String fname = audio.commandFramework.Pellatia_Command_GetTrackInfo( ge.trackId, 7, "");

        if ( audio.playListId == 2)
        {
			// A null string, an empty string and a failed load all fall back to the shared
			// background bitmap.
			if ( fname == null)
        	{
				holder.imageView.setImageBitmap(
					Audio. backgroundBitmap);
	        }
	        else if ( fname.length() == 0)
	        {
				holder.imageView.setImageBitmap(
					Audio. backgroundBitmap);
	        }
	        else if ( CTrackInfo. loadGridImage(
	        			context, fname, holder.imageView, pngWidth, 
	        			pngHeight, pngFlag) == false)
	        {
				holder.imageView.setImageBitmap(
					Audio. backgroundBitmap);
	        }
        }
        else if ( audio.playListId == 4)
        {
			holder.imageView.setImageBitmap(
				Audio. backgroundBitmap);
        }

        new StringBuilder( "grid::getView for null, Position=").
        	append(position).append("ge.szText=").append(ge.title); CTrackInfo.debugLog();

        return convertView;
    }
}

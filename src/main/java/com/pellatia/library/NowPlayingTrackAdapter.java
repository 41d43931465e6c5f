/*
 * Feeds the now playing list from static NowPlayingUI state, where trackCount sets the row count
 * and orderedTrackIds maps a row to a track id. For each row it has the command framework fill the
 * shared trackInfo, then shows the title, the formatted total time and a second line whose field
 * depends on actualPlaylistId. Rows matching the saved last played track id get the highlight
 * colour, and every row loads a thumbnail or falls back to the default album art bitmap. Binding
 * the playing row also stores its position in NowPlayingUI.playingPosition, which
 * PlaylistDropListener reads.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResumeBar;

final class NowPlayingTrackAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
    private Context context;
	
    public NowPlayingTrackAdapter(Context c)
    {
        inflater = LayoutInflater.from(c);
        this.context = c;
    }
    
	@Override
	public final int getCount() {
		return NowPlayingUI.trackCount;
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the boxed track id, which PlaylistDropListener casts to Integer.
		return NowPlayingUI.orderedTrackIds.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long)position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TrackViewHolder4 holder;
		
		// When convertView is not null, we can reuse it directly, there is
		// no need to re-inflate it. We only inflate a new View when the
		// convertView supplied by ListView is null.
		if (convertView == null) {
			view = inflater.inflate(R.layout.track_list, null);
			
			holder = new TrackViewHolder4();
			holder.metadataView = (TextView) view.findViewById(R.id.iMetadata);
			holder.titleView = (TextView) view.findViewById(R.id.iTitle);
			holder.timeView = (TextView) view.findViewById(R.id.iTime);
			holder.imageView = (ImageView) view.findViewById(R.id.iImage);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TrackViewHolder4) view.getTag();
		}

		holder.trackId = (Integer) NowPlayingUI.orderedTrackIds.get(position);
        // trackInfo is one shared object refilled by each call, so its fields are read right after
        // this call, before any other row is bound.
        NowPlayingUI.commandFramework.Pellatia_Command_GetTrackInfo(holder.trackId, NowPlayingUI.trackInfo);
		holder.titleView.setText(NowPlayingUI.trackInfo.m_sTitle);
		String iTime = CTrackInfo.formatTime(NowPlayingUI.trackInfo.m_iTotalTime);
		holder.timeView.setText(iTime);
		// For example, playlist id 11 shows the album and 12 shows the genre; any id not listed,
		// such as 14, also falls back to the album.
		if(NowPlayingUI.actualPlaylistId == 1 || NowPlayingUI.actualPlaylistId == 10 || NowPlayingUI.actualPlaylistId == 16)
		{
			holder.metadataView.setText(NowPlayingUI.trackInfo.m_sArtist);
		}
		else
		if(NowPlayingUI.actualPlaylistId == 2 || NowPlayingUI.actualPlaylistId == 11 || NowPlayingUI.actualPlaylistId == 17)
		{
			holder.metadataView.setText(NowPlayingUI.trackInfo.m_sAlbum);
		}
		else
		if(NowPlayingUI.actualPlaylistId == 4 || NowPlayingUI.actualPlaylistId == 12 || NowPlayingUI.actualPlaylistId == 19)
		{
			holder.metadataView.setText(NowPlayingUI.trackInfo.m_sGenre);
		}
		else
		{
			holder.metadataView.setText(NowPlayingUI.trackInfo.m_sAlbum);
		}
		
	    // Both branches set all three colours, because a recycled view would otherwise keep the
	    // previous row's highlight.
	    int currentTrackId = ResumeBar.readInt("lptTrackId", NowPlayingUI.prefs);
		if(currentTrackId == holder.trackId)
		{
			holder.titleView.setTextColor(NowPlayingUI.highlightColor);
			holder.metadataView.setTextColor(NowPlayingUI.highlightColor);
			holder.timeView.setTextColor(NowPlayingUI.highlightColor);
			// playingPosition changes only when the playing row is bound here, so it holds the row
			// seen at the last such bind.
			NowPlayingUI.playingPosition = position;
		}
		else
		{
			holder.titleView.setTextColor(NowPlayingUI.normalColor);
			holder.metadataView.setTextColor(NowPlayingUI.normalColor);
			holder.timeView.setTextColor(NowPlayingUI.normalColor);
		}
		
		// The art string can be null or empty, or the thumbnail load can fail, and each of these
		// cases shows the default bitmap.
		String albumArtUri = NowPlayingUI.commandFramework.Pellatia_Command_GetTrackInfo(holder.trackId, 7, "");
		if(albumArtUri == null)
		{
			holder.imageView.setImageBitmap(NowPlayingUI.albumArt);
		}
		else
		if(albumArtUri.length() == 0)
		{
			holder.imageView.setImageBitmap(NowPlayingUI.albumArt);
		}
		else
		if(CTrackInfo.loadThumbnail(context, albumArtUri, holder.imageView) == false)
		{
			holder.imageView.setImageBitmap(NowPlayingUI.albumArt);
		}
		
		return view;
	}
}

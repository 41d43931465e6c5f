/*
 * Supplies the cells of an album art grid, reading most of its state from statics on
 * AAImageGridView: the item count, the screen size and a shared row holder, plus the grid's sizes
 * captions and results bitmaps. A cell is inflated from aa_grid_layout only when no recycled view
 * is offered, and its child views are cached in a TrackRowHolder kept as the view's tag. Each cell
 * is sized to the screen divided by the grid's pageCount, captioned from sizes, and shows the
 * loaded bitmap when results covers its position, otherwise a default album art drawable. Click
 * and long-click listeners built with this adapter are attached to every image.
 */
package com.pellatia.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;

public final class AlbumArtGridAdapter extends BaseAdapter
{
	final AAImageGridView gridView;
    Context context;
	
    public AlbumArtGridAdapter(AAImageGridView gridView, Context context)
    {
        this.gridView = gridView;
        this.context = context;
    }
    
	@Override
	public final int getCount() {
		// getView indexes sizes by position, so sizes must hold at least imageCount entries.
		return AAImageGridView.imageCount;
	}
	
	@Override
	public final Object getItem(int position) {
		// The item is the position itself; the cell content comes from the grid's arrays by that
		// index.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return (long)position;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		View v;
		// A position at or past imageCount yields a null view instead of a cell.
		if(position >= AAImageGridView.imageCount)
		{
			v = null;
			CTrackInfo.debugLog();
		}
		else
		{
			if (convertView == null) { // if it's not recycled, initialize some attributes
				// The holder keeps the child views so a recycled cell skips findViewById; the
				// checkbox is hidden in this grid.
				v = gridView.getLayoutInflater().inflate(R.layout.aa_grid_layout, null);

				AAImageGridView.rowHolder = new TrackRowHolder();
				AAImageGridView.rowHolder.imageView = (ImageView)v.findViewById(R.id.thumbimage);
				AAImageGridView.rowHolder.checkBox = (CheckBox)v.findViewById(R.id.itemCheckBox);
				AAImageGridView.rowHolder.checkBox.setVisibility(View.GONE);
				AAImageGridView.rowHolder.textView = (TextView)v.findViewById(R.id.itemTextView);
				AAImageGridView.rowHolder.position = 0;

		    	v.setTag(AAImageGridView.rowHolder);
			} else {
				v = convertView;
				AAImageGridView.rowHolder = (TrackRowHolder) v.getTag();
			}
			
			AAImageGridView.thumbs.add(AAImageGridView.rowHolder);

			gridView.display.getOrientation();
			// Integer division drops the remainder: for example, a height of 1280 with pageCount 4
			// gives 320-pixel cells.
			int iHeight = AAImageGridView.screenHeight / gridView.pageCount;
			int iWidth = AAImageGridView.screenWidth / gridView.pageCount;
			
			RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(iWidth , iHeight);
			
			AAImageGridView.rowHolder.imageView.setLayoutParams(imgParam);
			AAImageGridView.rowHolder.imageView.setId(position);
			AAImageGridView.rowHolder.checkBox.setId(position);
			// pageSize ends up holding the last position bound, not a count.
			gridView.pageSize = position;

			String text = gridView.sizes[position];
			CTrackInfo.debugLog();
			AAImageGridView.rowHolder.textView.setText(text);
			
			CTrackInfo.debugLog();
			// results can hold fewer entries than imageCount, and any position at or past its size
			// gets the default drawable.
			if(gridView.results.size() > position)
			{
				CTrackInfo.debugLog();
				AAImageGridView.rowHolder.imageView.setImageBitmap((Bitmap) gridView.results.get(position));
			}
			else
			{
				CTrackInfo.debugLog();
				AAImageGridView.rowHolder.imageView.setImageResource(R.drawable.albumart);
			}
			
			// Tagging the image with the holder gives whatever handles the view access to the
			// cell's text, checkbox and position fields.
			AAImageGridView.rowHolder.imageView.setTag(AAImageGridView.rowHolder);
			AAImageGridView.rowHolder.imageView.setOnClickListener(new ImageGridClickListener(this));
			
			CoverArtLongClickListener longClickListener = new CoverArtLongClickListener(this);
			AAImageGridView.rowHolder.imageView.setOnLongClickListener(longClickListener);
		}
		return v;
	}
}

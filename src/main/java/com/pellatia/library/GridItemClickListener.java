package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks of the album art grid. Each cell's image handles its own click
 * (ImageGridClickListener, set by AlbumArtGridAdapter), so a click on the cell itself does nothing.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener
{
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
}

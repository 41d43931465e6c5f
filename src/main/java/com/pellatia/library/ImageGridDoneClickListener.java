/*
 * On page 1, finishes the image grid with result code 9991 and an empty intent; on any other page
 * the click does nothing.
 */
package com.pellatia.library;

import android.content.Intent;
import android.view.View;

final class ImageGridDoneClickListener implements View.OnClickListener
{
	private AAImageGridView   grid;

	ImageGridDoneClickListener(AAImageGridView grid)
	{
		this.grid = grid;
	}
	
	public final void onClick(View view)
	{
		if(grid.page == 1)
        {
			Intent startApp = new Intent();
			grid.setResult(9991, startApp);
			grid.finish();
        }
    }
}

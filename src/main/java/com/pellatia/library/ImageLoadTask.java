/*
 * Decodes image files on a background thread and adds one bitmap per non-empty path to the grid
 * view's results, each sized to the screen divided by pageCount. After each image it publishes
 * progress so the grid adapter refreshes on the UI thread. When all are done it refreshes once
 * more and sets page to 1.
 */
package com.pellatia.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public final class ImageLoadTask extends AsyncTask
{
	private AAImageGridView gridView;

	public ImageLoadTask( AAImageGridView gridView )
	{
		this.gridView = gridView;
	}

	protected final Object doInBackground( Object[] params )
	{
		String[] imagePaths = (String[]) params;
		Thread.currentThread().setName( "DisplayImageAsyncTask" );

		// Runs to AAImageGridView.imageCount, so the paths array needs at least that many entries.
		// An empty path adds neither a bitmap nor a selection entry.
		for( int index = 0; index < AAImageGridView.imageCount; index++ )
		{
			if( imagePaths[index].length() == 0 )
			{
				continue;
			}

			Bitmap bitmap = BitmapFactory.decodeFile( imagePaths[index] );

			if( bitmap != null )
			{
				AAImageGridView.bitmap = Bitmap.createScaledBitmap( bitmap,
					AAImageGridView.screenWidth / gridView.pageCount,
					AAImageGridView.screenHeight / gridView.pageCount, true );
				gridView.results.add( AAImageGridView.bitmap );
				publishProgress( new Integer[]
				{ index } );
				// The source is recycled only when a separate scaled copy exists. The copy is what the
				// grid keeps.
				if( AAImageGridView.bitmap != bitmap )
				{
					bitmap.recycle();
				}
			}
			else
			{
				// A file that fails to decode still gets a blank bitmap of the same size, so it
				// keeps its place in results.
				Bitmap emptyBitmap = Bitmap.createBitmap(
					AAImageGridView.screenWidth / gridView.pageCount,
					AAImageGridView.screenHeight / gridView.pageCount,
					Bitmap.Config.RGB_565 );
				gridView.results.add( emptyBitmap );
				publishProgress( new Integer[]
				{ index } );
			}

			AAImageGridView.selectedItems.add( true );
			// Example: with selectedItems empty and pageStart 0, one image leaves [false] and
			// pageStart 1.
			AAImageGridView.selectedItems.set( gridView.pageStart, false );
			gridView.pageStart++;
		}
		return null;
	}

	protected final void onProgressUpdate( Object[] progress )
	{
		AlbumArtGridAdapter adapter = (AlbumArtGridAdapter) AAImageGridView.imageGrid.getAdapter();
		adapter.notifyDataSetChanged();
	}

	protected final void onPostExecute( Object result )
	{
		AlbumArtGridAdapter adapter = (AlbumArtGridAdapter) AAImageGridView.imageGrid.getAdapter();
		adapter.notifyDataSetChanged();
		gridView.page = 1;
	}
}

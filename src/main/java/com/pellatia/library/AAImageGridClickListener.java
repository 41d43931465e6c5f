/*
 * Handles a click that moves the album-art picker on to its next page of four results, but only
 * once the current page's images are loaded. It builds the next page's preference key and checks
 * for a stored "done" flag. If that page was fetched before, it reopens the grid activity with the
 * cached count, paths and sizes. Otherwise it starts an AlbumArtSearchTask from the next start
 * index.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pellatia.utils.AlbumArtSearchTask;

final class AAImageGridClickListener implements android.view.View.OnClickListener{

	private AAImageGridView gridView;
	
	AAImageGridClickListener(AAImageGridView lptImageGridView) {
		gridView = lptImageGridView;
	}

	public final void onClick(View v) {
		// The listener acts only when page is 1 (the images are loaded).
		if (gridView.page == 1)
        {
        	// pages hold 4 images each
        	int pageEnd = gridView.searchPageNo + 4;

        	
        	// Pages hold 4 images, so this is the 0-based number of the next page; for example,
        	// searchPageNo 8 gives pageEnd 12 and page 3.
        	int newPageNumber =  pageEnd / 4;

        
        	String keyPageDone = String.format("%s_%d", AAImageGridView.searchPagePref, Integer.valueOf(newPageNumber));
	    	boolean is_done = gridView.prefs.getBoolean(keyPageDone, false);
	    	
	    	// The flag defaults to false, so a page number that was never recorded is always
	    	// searched again rather than shown from preferences.
	    	if (is_done)
	    	{
	    		Intent i = new Intent();
				i.setClass(gridView.context, AAImageGridView.class);
				String keyCount = String.format("%s_%d", AAImageGridView.countPref, Integer.valueOf(newPageNumber));
				String keyPaths = String.format("%s_%d", AAImageGridView.pathsPref, Integer.valueOf(newPageNumber));
				String keySizes = String.format("%s_%d", AAImageGridView.sizePref, Integer.valueOf(newPageNumber));
		    	int count = gridView.prefs.getInt(keyCount, 0);
		    	String p = gridView.prefs.getString(keyPaths, null);
		    	String s = gridView.prefs.getString(keySizes, null);
		    	
	    	
				i.putExtra(AAImageGridView.countPref, count);
				i.putExtra("lptTrackId", gridView.trackId);
				i.putExtra(AAImageGridView.pathsPref, p);
				i.putExtra(AAImageGridView.sizePref, s);
				i.putExtra("lptTitle", gridView.title);
				i.putExtra("lptAlbum", gridView.album);
				i.putExtra(AAImageGridView.searchPagePref, pageEnd);
				((Activity)gridView.context).startActivityForResult(i, 9993);
	    	}
	    	else
	    	{
	    		// The new task is kept on the grid view and starts at pageEnd, so its results
	    		// begin after the images on the current page.
	    		gridView.artSearchTask = new AlbumArtSearchTask(gridView.trackId, gridView.title);
	    		gridView.artSearchTask.setContext(gridView.context);
	    		gridView.artSearchTask.setAlbum(gridView.album);
	    		gridView.artSearchTask.setStartIndex(pageEnd);
	    		gridView.artSearchTask.execute(gridView.context);
	    	}
        	
        }
	}
	
}

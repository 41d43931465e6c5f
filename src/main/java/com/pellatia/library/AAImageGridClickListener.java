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
		// The listener acts only when nextPageState is 1.
		if (gridView.nextPageState == 1)
        {
        	// pages hold 4 images each
        	int pageEnd = gridView.startIndex + 4;

        	
        	// Pages hold 4 images, so this is the 0-based number of the next page; for example,
        	// startIndex 8 gives pageEnd 12 and page 3.
        	int newPageNumber =  pageEnd / 4;

        
        	// The prefs keys are suffixed with the page number, so each page caches its own count,
        	// paths and sizes.
        	String keyPageDone = String.format("%s_%d", AAImageGridView.KEY_PAGE_DONE, Integer.valueOf(newPageNumber));
	    	boolean is_done = gridView.prefs.getBoolean(keyPageDone, false);
	    	
	    	// A cached page reopens the grid from prefs; otherwise a new search starts at pageEnd.
	    	if (is_done)
	    	{
	    		Intent i = new Intent();
				i.setClass(gridView.context, AAImageGridView.class);
				String keyCount = String.format("%s_%d", AAImageGridView.KEY_COUNT, Integer.valueOf(newPageNumber));
				String keyPaths = String.format("%s_%d", AAImageGridView.KEY_PATHS, Integer.valueOf(newPageNumber));
				String keySizes = String.format("%s_%d", AAImageGridView.KEY_SIZES, Integer.valueOf(newPageNumber));
		    	int count = gridView.prefs.getInt(keyCount, 0);
		    	String p = gridView.prefs.getString(keyPaths, null);
		    	String s = gridView.prefs.getString(keySizes, null);
		    	
	    	
				i.putExtra(AAImageGridView.KEY_COUNT, count);
				i.putExtra("lptTrackId", gridView.trackId);
				i.putExtra(AAImageGridView.KEY_PATHS, p);
				i.putExtra(AAImageGridView.KEY_SIZES, s);
				i.putExtra("lptTitle", gridView.title);
				i.putExtra("lptAlbum", gridView.album);
				// This extra carries the next start index, not a boolean.
				i.putExtra(AAImageGridView.KEY_PAGE_DONE, pageEnd);
				((Activity)gridView.context).startActivityForResult(i, 9993);
	    	}
	    	else
	    	{
	    		gridView.searchTask = new AlbumArtSearchTask(gridView.trackId, gridView.title);
	    		gridView.searchTask.setContext(gridView.context);
	    		gridView.searchTask.setAlbum(gridView.album);
	    		gridView.searchTask.setStartIndex(pageEnd);
	    		gridView.searchTask.execute(gridView.context);
	    	}
        	
        }
	}
	
}

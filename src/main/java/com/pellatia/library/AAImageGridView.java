/*
 * Shows a grid of images loaded from a list of paths, one search page at a time. onCreate reads
 * the image count, the ';'-separated path and size lists and a search page number from the
 * launching intent. It caches the lists in shared preferences per page, checks them against the
 * count and hands the paths to ImageLoadTask. A result with code 999 from a started activity is
 * passed on to this activity's caller, while Back and selection id 41 finish with their own codes.
 * The grid, thumbnail lists and bitmap are static, so all instances share them.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.pellatia.emp.R;
import com.pellatia.utils.AlbumArtSearchTask;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class AAImageGridView extends Activity implements OnStringSelectedListener{
	int trackId;
	static Bitmap bitmap;
	String[] paths;
	String[] sizes;
	String album, title;
	private String pathList=null;
	private String sizeList=null;
	Display display;
	public int page = 1;
    public int searchPageNo;
	SharedPreferences prefs;
	AlbumArtSearchTask artSearchTask = null;
	Context context;
	static GridView imageGrid;
	static List thumbs;
	static List selectedItems;
	int pageSize;
	public static int imageCount=0;
	List results;
	int pageCount=2;
	int pageStart=0;
	
	static TrackRowHolder rowHolder = null;
	static int screenHeight, screenWidth;
	private static Button pageButton;
	public static String countPref="AA_COUNT";
	public static String pathsPref="AA_PATHS";
	public static String selPathPref="AA_SEL_PATH";
	public static String sizePref="AA_WxH";
	public static String searchPagePref="search_page_no";
	private ImageButton nextButton, prevButton;
	
	private View.OnClickListener nextListener = new AAImageGridClickListener(this);
	private View.OnClickListener prevListener = new ImageGridDoneClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 999 carries the chosen path, track id and rotation; they are copied into a fresh
		// intent and returned to this activity's caller with the same code, closing the grid.
		if (resultCode==999){
			String path = data.getStringExtra(selPathPref);
			int trkId = data.getIntExtra("lptTrackId", -1);
			int rot = data.getIntExtra("rotation", 0);
			
			Intent intent = new Intent();
			intent.putExtra(selPathPref, path);
			intent.putExtra("lptTrackId", trkId);
			intent.putExtra("rotation", rot);
			setResult(999,intent);
			finish();
		}
		// On RESULT_CANCELED for request 0, the shared static bitmap is released.
		if(resultCode==RESULT_CANCELED&&requestCode==0&&bitmap!=null)bitmap.recycle();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageCount = intent.getIntExtra(countPref, 0);
        // A count of zero means there are no images to show, so the activity closes before any
        // layout is set.
        if(imageCount==0){
        	CTrackInfo.debugLog();
        	finish();
        	return;
        }else{
        	page = 0;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aa_imagegrid);
        display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        searchPageNo = intent .getIntExtra(searchPagePref, 0);
        // Four search pages share one grid page: the key index is searchPageNo/4, so searchPageNo
        // 9 gives index 2 and the key search_page_no_2.
        String searchPageKey = String.format("%s_%d",searchPagePref, searchPageNo/4);
        boolean isStored = prefs.getBoolean(searchPageKey, false);
		// A stored flag means this page's lists were cached by an earlier visit, so they are read
		// back instead of taken from the intent.
		if(isStored){
			String pathKey = String.format("%s_%d", pathsPref, searchPageNo/4);
			String sizeKey = String.format("%s_%d", sizePref, searchPageNo/4);
			pathList =	prefs.getString(pathKey, null);
			sizeList = prefs.getString(sizeKey, null);
		}else{
			pathList= intent.getStringExtra(pathsPref);
			sizeList = intent.getStringExtra(sizePref);
			
			String pathKey = String.format("%s_%d", pathsPref, searchPageNo/4);
			String sizeKey = String.format("%s_%d", sizePref, searchPageNo/4);
			String countKey = String.format("%s_%d", countPref, searchPageNo/4);
			
			// On a first visit the intent's lists, the count and the flag are written under the
			// same page index, so a later visit with that index reads them back.
			SharedPreferences.Editor editor= prefs.edit();
			editor.putString(pathKey, pathList);
			editor.putString(sizeKey, sizeList);
			editor.putInt(countKey, imageCount);
			editor.putBoolean(searchPageKey, true);
			editor.commit();
		}
		// Both lists are split on ';' and must each have exactly imageCount entries; any mismatch
		// or missing list closes the activity.
		if(pathList!=null & sizeList!=null){
			paths=pathList.split(";");
			sizes=sizeList.split(";");
	        if(paths.length!=imageCount){
	        	finish();
	        	return;
	        }else if(sizes.length!=imageCount){
	        	finish();
	        	return;
	        }else{
				trackId = intent.getIntExtra("lptTrackId", -1);
				album = intent.getStringExtra("lptAlbum");
				title = intent.getStringExtra("lptTitle");
				context=this;
				thumbs = new ArrayList();
	        	selectedItems = new ArrayList();
	        	results = new ArrayList();
	        	List rot = new ArrayList();
	        	
	        	imageGrid = (GridView)findViewById(R.id.ImageGrid);
	        	imageGrid.setVisibility(View.VISIBLE);
	        	screenHeight = display.getHeight();
	        	screenWidth = display.getWidth();
	        	AlbumArtGridAdapter adapter = new AlbumArtGridAdapter(this, this) ;
	        	imageGrid.setAdapter(adapter);
	        	pageButton=(Button) findViewById(R.id.page_idx);
	        	String pageTxt = String.format("%s %d", "Page",  searchPageNo/4);
				pageButton.setText(pageTxt);

	        	nextButton = (ImageButton)findViewById(R.id.next_aa);
				// Next is wired only for page indexes 0 and 1 (searchPageNo 0 to 7); from index 2
				// on it is hidden.
				if(searchPageNo/4 < 2){
			        nextButton
		            .setOnClickListener(nextListener);
				}else{
					nextButton.setVisibility(View.INVISIBLE);
				}
				prevButton = (ImageButton)findViewById(R.id.prev_aa);
				// Previous is hidden on page index 0 (searchPageNo 0 to 3).
				if(searchPageNo/4 != 0){
		        	prevButton
	            .setOnClickListener(prevListener);
				}else{
					prevButton.setVisibility(View.INVISIBLE);
				}
	            imageGrid.setOnItemClickListener(new GridItemClickListener());
	    		if (paths.length != 0) {
	    			new ImageLoadTask(this).execute(paths);
	    		}
	        }
		}else{
			finish();
        	return;
		}
        }
	}
	
	@Override
	public boolean onSearchRequested(){
		return false;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is Back. Result 9991 is sent only when searchPageNo is non-zero and page is
		// 1; onCreate sets page to 0, so page must change to 1 first.
		if(keyCode == 4 )
    	{
    		if(searchPageNo != 0 && page == 1)
    		{
    			Intent intent = new Intent();
        		setResult(9991, intent);
        		finish();
    		}
    	}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause(){
		// Stops a running art search when the activity leaves the foreground.
		if(artSearchTask != null)
        {
        	artSearchTask.cancel(true);
        }
		super.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		AudioService.setUiCallback(this);
	}
	@Override
	public final void onStringSelected(String str, int which) {
		// Only selection id 41 acts: the activity closes with result 1006, and other ids are
		// ignored.
		if (which == 41) {
			Intent intent = new Intent();
			com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
			setResult(1006, intent);
			finish();
		}
	}
}

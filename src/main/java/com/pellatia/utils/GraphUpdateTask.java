/*
 * Refreshes a graph view's data off the UI thread. The background step copies nine level bytes
 * into the view, zeroes its 1024 magnitudes and has the command framework compute them from the
 * sample count. On the UI thread it then invalidates and refreshes the view and counts the
 * finished run.
 */
package com.pellatia.utils;

import android.os.AsyncTask;

final class GraphUpdateTask extends AsyncTask {
	
	private GraphView view;
  private CCommandFramework framework = new CCommandFramework();
  private int sampleCount;
  private byte[] data;
	
	public GraphUpdateTask(GraphView parent, final byte[] pdata, final int psampleCount) {
		view = parent;
		
		data = pdata;
		sampleCount = psampleCount;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		Thread.currentThread().setName("UpdateGraphAsyncTask");
    CTrackInfo.debugLog();
    // data and view.levels need at least 9 entries and view.magnitudes at least 1024, or an index
    // exception stops the task.
    for(int i = 0; i < 9; i++)
            view.levels[i] = data[i];
        
        for(int i = 0; i < 1024; i++)
        	view.magnitudes[i] = 0;
        
        framework.Pellatia_Command_ComputeGraphData(view.levels, view.magnitudes, sampleCount);       
    CTrackInfo.debugLog();
    return null;
	}

  @Override
  protected void onPostExecute(Object result) {
    CTrackInfo.debugLog();
    view.invalidate();
    // Refreshing and bumping the shared static termCount both happen while holding the view's
    // lock.
    synchronized(view) {
    	view.refreshView();
			GraphView.termCount++;
		}
    CTrackInfo.debugLog();
    StringBuilder sb = new StringBuilder();
    sb.append("*************************End Stat-Started Cnt=").append(GraphView.startCount).
    																				append(", TermCnt=").append(GraphView.termCount);
    CTrackInfo.debugLog();
  }
	
	@Override
	protected void onPreExecute() {
	}
	
}

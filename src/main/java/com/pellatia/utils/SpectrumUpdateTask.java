/*
 * Polls spectrum levels on a background thread and pushes them to a SpectrumView. onPreExecute
 * sets the view's taskRunning flag. The loop reads bands every 250 ms while showSpectrum is true
 * and pauseDisplay false, publishing progress when a read returns 0. onProgressUpdate hands the
 * array to view.levels and redraws on the UI thread; onPostExecute redraws and clears taskRunning.
 * The view's flags, written elsewhere, are what end the loop.
 */
package com.pellatia.utils;

import android.os.AsyncTask;

final class SpectrumUpdateTask extends AsyncTask {

    private SpectrumView view;
    /**
     * Reused for every read and handed to the view by reference, so view.levels points at this one
     * 25-entry array.
     */
    private int[] spectrumData;

    public SpectrumUpdateTask(SpectrumView view) {
            super();
            spectrumData = new int[25];
            this.view = view;

            CTrackInfo.debugLog();
       }


       @Override
       protected Void doInBackground(Object[] params) {

          return pollSpectrum();
        }

       @Override
       protected void onProgressUpdate(Object... values) {
           CTrackInfo.debugLog();
           view.levels = spectrumData;
           view.invalidate();
           super.onProgressUpdate(values);
         }

       @Override
       protected void onPreExecute() {
           view.taskRunning = true;
           CTrackInfo.debugLog();
         }

       @Override
       protected void onPostExecute(Object args) {
           CTrackInfo.debugLog();
           view.invalidate();
           CTrackInfo.debugLog();
           view.taskRunning = false;
           CTrackInfo.debugLog();
        }

        private Void pollSpectrum() {
            CTrackInfo.debugLog();

            Thread.currentThread().setName("UpdateSpectrumDataAsyncTask");

            CCommandFramework ppui_commands = new CCommandFramework();
            int[] nMaxBands = new int[1];
            CTrackInfo.debugLog();

            new StringBuilder("UpdateSA event called,--- m_bShowSpectrum=").append(view.showSpectrum);
            CTrackInfo.debugLog();
            new StringBuilder("UpdateSA event called,--- m_bPauseDisplay=").append(view.pauseDisplay);
            CTrackInfo.debugLog();

            // The loop condition already requires pauseDisplay false, so the zero-fill branch runs
            // only if the flag changes between that check and this one.
            while(view.showSpectrum && !view.pauseDisplay)
             {
                int mRetValue = -1;

                if(view.pauseDisplay == false) {
                  mRetValue = ppui_commands.Pellatia_Command_GetSpectrumData(spectrumData, nMaxBands);
                } else {
                    for(int i=0; i<25; i++) {
                        spectrumData[i] = 0;
                    }
                    mRetValue = 0;
                }

                // A non-zero result skips the update but still waits 250 ms.
                if(mRetValue==0)
                  publishProgress();

                // An interrupt ends the loop and the task returns normally.
                try {
                  Thread.sleep(250);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                    CTrackInfo.debugLog();
                    break;
                }
             }

            CTrackInfo.debugLog();

           return null;
         }
     }

/*
 * Searches an image service for album art on a background task, downloads up to four hits as local
 * JPEG files, and opens an image grid to pick from. setContext with an Activity and setAlbum must
 * be called before execute, and setStartIndex selects the result page. onPreExecute shows a
 * progress dialog whose negative button cancels the task through CancelClickListener,
 * searchAlbumArt reports its stages through onProgressUpdate, and onPostExecute turns the result
 * code into a toast or the grid launch.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Toast;

import com.pellatia.library.AAImageGridView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumArtSearchTask extends AsyncTask {
   private Context context;
   private ProgressDialog progressDialog;
   private int trackId;
   private int startIndex;
   private String title;
   private String album;
   private String albumQuery;
   /**
    * Filled by searchAlbumArt and passed to the grid: the entry count, then semicolon-terminated
    * lists of file paths and "WxH" sizes in the same order.
    */
   private int resultCount;
   private String thumbPaths;
   private String thumbSizes;
   private JSONObject response;

   public AlbumArtSearchTask(int lptTrackId, String lptTitle) {
      this.title = lptTitle;
      this.trackId = lptTrackId;
   }

   /**
    * Returns 0 when at least one result was processed, -2 when there is no active network
    * connection, and -1 for empty or malformed responses and I/O failures.
    */
   private Integer searchAlbumArt() {
      Thread.currentThread().setName("ImageDownload AsyncTask");

      try {
         this.publishProgress(new String[]{ResourceHelper.getString(13308)});
         ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         boolean connected;
         if(networkInfo != null && networkInfo.isConnected()) {
            connected = true;
         } else {
            connected = false;
         }

         if(!connected) {
            return Integer.valueOf(-2);
         }

         // An unknown album would give a useless query, so the track title is searched instead.
         if(this.albumQuery.compareToIgnoreCase("Unknown Album") == 0) {
            this.albumQuery = this.title;
         }

         // Encode the album name so characters such as '&' cannot alter the query
         this.albumQuery = URLEncoder.encode(this.albumQuery, "UTF-8");
         // The prefix is added after encoding so its '+' signs stay as spaces; for example, "Rock
         // & Roll" becomes "album+art+Rock+%26+Roll".
         this.albumQuery = "album+art+" + this.albumQuery;
         // With startIndex 8 this yields "&start=8", which selects the page of results.
         String startParam = String.format("%s%d", new Object[]{"&start=", Integer.valueOf(this.startIndex)});
         // The preference value, or the default, must end right where the query value begins,
         // since the album, size and start parameters are appended to it directly.
         URL queryUrl = new URL(PreferenceManager.getDefaultSharedPreferences(this.context).getString("prefKeyAlbumArtUrl", "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=") + this.albumQuery + "&rsz=8" + startParam);
         new StringBuilder("Thumb URL QueryUtl=>").append(queryUrl.toString());
         CTrackInfo.debugLog();
         this.publishProgress(new String[]{ResourceHelper.getString(13312)});
         URLConnection connection = queryUrl.openConnection();
         StringBuilder content = new StringBuilder();
         // The whole response body is joined without line breaks before JSON parsing.
         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

         String line;
         try {
            while((line = reader.readLine()) != null) {
               content.append(line);
            }
         } finally {
            reader.close();
         }

         this.response = new JSONObject(content.toString());

         JSONArray results;
         try {
            // Results must sit under responseData.results; a missing key returns -1.
            results = this.response.getJSONObject("responseData").getJSONArray("results");
         } catch (JSONException e) {
            e.printStackTrace();
            return Integer.valueOf(-1);
         }

         if(results.length() <= 0) {
            return Integer.valueOf(-1);
         }

         this.thumbPaths = "";
         this.thumbSizes = "";
         this.resultCount = 0;
         int count = results.length();
         // At most four results are handled per search, so eight hits still yield four files.
         if(count > 4) {
            count = 4;
         }

         try {
            for(int index = 0; index < count; index++) {
               JSONObject result = results.getJSONObject(index);
               String imageUrl = result.getString("unescapedUrl");
               String progressText = String.format(ResourceHelper.getString(13387), new Object[]{Integer.valueOf(index), Integer.valueOf(result.getInt("width")), Integer.valueOf(result.getInt("height"))});
               this.publishProgress(new String[]{progressText});
               new StringBuilder("Thumb URL szUrl=> ").append(imageUrl);
               CTrackInfo.debugLog();
               new StringBuilder("Thumb URL height=> ").append(result.getInt("height"));
               CTrackInfo.debugLog();
               new StringBuilder("Thumb URL width=> ").append(result.getInt("width"));
               CTrackInfo.debugLog();
               // The file name joins the storage directory, the index, the start index and
               // "_Temp.jpg"; for example, index 2 with start 8 gives "28_Temp.jpg" in that
               // directory.
               String thumbPath = String.format("%s%d%d_%s.jpg", new Object[]{CTrackInfo.prepareImageStorage(), Integer.valueOf(index), Integer.valueOf(this.startIndex), "Temp"});
               File thumbFile = new File(thumbPath);
               // Path and size are recorded before the download, so an entry whose download fails
               // still appears in the lists and the count.
               this.thumbPaths = this.thumbPaths + thumbPath + ";";
               this.thumbSizes = this.thumbSizes + result.getString("width") + "x" + result.getString("height") + ";";
               ++this.resultCount;

               try {
                  // Download errors are printed and skipped so the remaining results are still
                  // tried; the nested finally blocks close both streams.
                  InputStream input = new URL(imageUrl).openStream();
                  OutputStream output = null;
                  try {
                     output = new FileOutputStream(thumbFile);
                     byte[] buffer = new byte[1024];
                     int read;
                     while((read = input.read(buffer, 0, 1024)) != -1) {
                        output.write(buffer, 0, read);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  } finally {
                     try {
                        if(output != null) {
                           output.close();
                        }
                     } finally {
                        input.close();
                     }
                  }
               } catch (MalformedURLException e) {
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (JSONException e) {
            CTrackInfo.debugLog();
            e.printStackTrace();
            return Integer.valueOf(-1);
         }

         return Integer.valueOf(0);
      } catch (MalformedURLException e) {
         e.printStackTrace();
         return Integer.valueOf(-1);
      } catch (IOException e) {
         e.printStackTrace();
         return Integer.valueOf(-1);
      } catch (JSONException e) {
         e.printStackTrace();
         return Integer.valueOf(-1);
      }
   }

   /**
    * Triggers the dialog's negative button, which cancels the task through CancelClickListener;
    * does nothing when no dialog is showing.
    */
   public final void cancelProgress() {
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         Button cancelButton = this.progressDialog.getButton(-2);
         cancelButton.performClick();
      }

   }

   public final void setStartIndex(int startIndex) {
      this.startIndex = startIndex;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   public final void setAlbum(String album) {
      this.albumQuery = album;
      this.album = album;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.searchAlbumArt();
   }

   /**
    * Relies on onPreExecute having created the dialog.
    */
   @Override
   protected final void onCancelled() {
      ProgressDialog dialog = this.progressDialog;
      if(dialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      super.onCancelled();
   }

   @Override
   protected final void onPostExecute(Object resultObject) {
      Integer result = (Integer)resultObject;
      super.onPostExecute(result);
      ProgressDialog dialog = this.progressDialog;
      if(dialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      // -1 and -2 show error toasts; any other code opens the grid with request code 9993 so the
      // calling Activity can match the result, which requires context to be an Activity.
      int resultCode = result.intValue();
      if(resultCode == -1) {
         CTrackInfo.debugLog();
         Toast.makeText(this.context, ResourceHelper.getString(13480), Toast.LENGTH_SHORT).show();
      } else if(resultCode == -2) {
         Toast.makeText(this.context, ResourceHelper.getString(13493), Toast.LENGTH_SHORT).show();
      } else {
         Intent intent = new Intent();
         intent.setClass(this.context, AAImageGridView.class);
         intent.putExtra(AAImageGridView.countPref, this.resultCount);
         intent.putExtra("lptTrackId", this.trackId);
         intent.putExtra(AAImageGridView.pathsPref, this.thumbPaths);
         intent.putExtra(AAImageGridView.sizePref, this.thumbSizes);
         intent.putExtra("lptTitle", this.title);
         intent.putExtra("lptAlbum", this.album);
         intent.putExtra(AAImageGridView.searchPagePref, this.startIndex);
         ((Activity)this.context).startActivityForResult(intent, 9993);
      }
   }

   @Override
   protected final void onPreExecute() {
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setTitle(ResourceHelper.getString(13248));
      this.progressDialog.setMessage(ResourceHelper.getString(13478));
      // Back and outside touches cannot dismiss the dialog, so its cancel button is the only way
      // out while the search runs.
      this.progressDialog.setCancelable(false);
      CancelClickListener cancelListener = new CancelClickListener(this);
      this.progressDialog.setButton(-2, ResourceHelper.getString(13287), cancelListener);
      this.progressDialog.show();
   }

   @Override
   protected final void onProgressUpdate(Object[] values) {
      // Each stage message replaces the dialog text; only the first value is used.
      String[] messages = (String[])values;
      if(this.progressDialog != null) {
         this.progressDialog.setMessage(messages[0]);
      }

   }
}

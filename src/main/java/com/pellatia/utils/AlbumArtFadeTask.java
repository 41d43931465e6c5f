/*
 * Loads album art for two tracks and animates a fade between them on a background task, pushing
 * each frame to a SpectrumView. runImageEffect fetches both images through getImageFromMedia,
 * which reads art embedded in the media file or stored in a separate image file, or falls back to
 * a shared default built by createDefaultAlbumArt. Up to 30 frames are produced by the framework's
 * visual-effect command and published to onProgressUpdate, and the task then blocks until cancel()
 * or finish() sets a volatile flag. setContext, setMessenger and, for same-track runs,
 * setPrevBitmap must be called before execute, and onPostExecute reports the outcome code through
 * the Messenger.
 */
package com.pellatia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AlbumArtFadeTask extends AsyncTask {
   /**
    * Value sent under the "msg" key of the completion message; onPostExecute writes the literal
    * 100, so the two must stay equal.
    */
   public static final int MSG_IMAGE_FADE_COMPLETE = 100;
   /**
    * Shared default art, built and resized by createDefaultAlbumArt under the class lock;
    * recycleCache recycles and clears it.
    */
   private static Bitmap defaultAlbumArt = null;
   /**
    * Framework instance used only to scale the default art, separate from the framework each task
    * receives.
    */
   private static CCommandFramework sharedFramework = new CCommandFramework();
   /**
    * Image of the outgoing track; when both track ids are equal it must already be set by
    * setPrevBitmap, because runImageEffect reads it without loading anything.
    */
   public Bitmap m_bmpPrev;
   public Bitmap m_bmpNew;
   /**
    * Frame buffer published on every progress update and returned by getResult; in a fading run it
    * starts as a bitmap built from m_bmpNew.
    */
   public Bitmap m_bmpResult;
   private Context context;
   private Context resourceContext;
   private Messenger messenger;
   private SpectrumView spectrumView;
   private int effectParam = 10;
   private int fromTrackId;
   private int toTrackId;
   private int width;
   private int height;
   /**
    * Set from the UI thread and polled by the background loop, hence volatile; cancel() and
    * finish() set them, and onPreExecute clears both.
    */
   private volatile boolean cancelled;
   private volatile boolean finished;
   private CCommandFramework framework;

   /**
    * The view argument must be a SpectrumView or the cast throws ClassCastException; width and
    * height are the output size for every image this task fetches.
    */
   public AlbumArtFadeTask(int fromTrackId, int toTrackId, View view, CCommandFramework framework, Context resourceContext, int width, int height) {
      this.fromTrackId = fromTrackId;
      this.toTrackId = toTrackId;
      SpectrumView specView = (SpectrumView)view;
      this.spectrumView = specView;
      this.framework = framework;
      this.resourceContext = resourceContext;
      this.width = width;
      this.height = height;
   }

   /**
    * Returns the shared default art at the requested size. It is rebuilt when absent, when
    * recycled, or when either dimension differs.
    * Callers wrap it with createBitmap before handing it on. recycleCache can recycle it.
    */
   private static synchronized Bitmap createDefaultAlbumArt(Context context, int outWidth, int outHeight) {
      new StringBuilder("getDefaultAlbumArt, out_w=").append(outWidth).append(", out_h=").append(outHeight);
      CTrackInfo.debugLog();
      // First use: decode the resource, take an RGB_565 copy, let the native scaler fill a fresh
      // buffer of the requested size, and replace that buffer with a Java-scaled bitmap when the
      // scaler returns -1.
      if(defaultAlbumArt == null) {
         Bitmap resource = ResourceHelper.getInstance(context).getBitmap(2061);
         Bitmap source = resource.copy(Bitmap.Config.RGB_565, false);
         new StringBuilder("getDefaultAlbumArt, bmpTemp=").append(source);
         CTrackInfo.debugLog();
         defaultAlbumArt = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
         int[] widths = new int[1];
         int[] heights = new int[1];
         widths[0] = outWidth;
         heights[0] = outHeight;
         int scaleResult = sharedFramework.scaleBitmap(source, defaultAlbumArt, widths, heights);
         new StringBuilder("getDefaultAlbumArt, iResult=").append(scaleResult);
         CTrackInfo.debugLog();
         if(scaleResult == -1) {
            defaultAlbumArt = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
         }

         new StringBuilder("getDefaultAlbumArt, m_bmpResource=").append(defaultAlbumArt);
         CTrackInfo.debugLog();
      }

      // A cached bitmap recycled elsewhere, such as by recycleCache, cannot be drawn, so it is
      // rebuilt in the same way.
      if(defaultAlbumArt.isRecycled()) {
         Bitmap resource = ResourceHelper.getInstance(context).getBitmap(2061);
         Bitmap source = resource.copy(Bitmap.Config.RGB_565, false);
         new StringBuilder("getDefaultAlbumArt, bmpTemp1=").append(source);
         CTrackInfo.debugLog();
         defaultAlbumArt = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
         int[] widths = new int[1];
         int[] heights = new int[1];
         widths[0] = outWidth;
         heights[0] = outHeight;
         int scaleResult = sharedFramework.scaleBitmap(source, defaultAlbumArt, widths, heights);
         new StringBuilder("getDefaultAlbumArt, iResult1=").append(scaleResult);
         CTrackInfo.debugLog();
         if(scaleResult == -1) {
            defaultAlbumArt = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
         }

         new StringBuilder("getDefaultAlbumArt, m_bmpResource1=").append(defaultAlbumArt);
         CTrackInfo.debugLog();
      } else if(defaultAlbumArt.getWidth() != outWidth || defaultAlbumArt.getHeight() != outHeight) {
         // Reached when the cached art has another size; for example, a cached 300x300 bitmap with
         // 480x480 requested is rebuilt at 480x480 and replaces the cache for all later callers.
         Bitmap resource = ResourceHelper.getInstance(context).getBitmap(2061);
         Bitmap source = resource.copy(Bitmap.Config.RGB_565, false);
         defaultAlbumArt = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
         int[] widths = new int[1];
         int[] heights = new int[1];
         widths[0] = outWidth;
         heights[0] = outHeight;
         int scaleResult = sharedFramework.scaleBitmap(source, defaultAlbumArt, widths, heights);
         new StringBuilder("getDefaultAlbumArt, iResult2=").append(scaleResult);
         CTrackInfo.debugLog();
         if(scaleResult == -1) {
            defaultAlbumArt = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
         }

         new StringBuilder("getDefaultAlbumArt, m_bmpResource2=").append(defaultAlbumArt);
         CTrackInfo.debugLog();
      }

      return defaultAlbumArt;
   }

   /**
    * Issues the code-7 track query and discards its answer before delegating; the isDefault flag
    * is discarded too, so callers cannot tell default art from real art.
    */
   public static Bitmap getAlbumArtImage(Context context, CCommandFramework framework, int trackId, int outWidth, int outHeight) {
      System.out.println("getAlbumArtImage, 2 Width=" + outWidth + ", Height=" + outHeight);
      framework.Pellatia_Command_GetTrackInfo(trackId, 7, "");
      CTrackInfo.debugLog();
      boolean[] isDefault = new boolean[1];
      return getImageFromMedia(context, framework, trackId, outWidth, outHeight, isDefault);
   }

   /**
    * Being static synchronized, it shares the class lock with createDefaultAlbumArt, so image
    * loads from all tasks run one at a time. The track is queried for a path string (code 10) and
    * for an offset and a size (codes 11 and 12) written into one-element arrays; isDefault[0]
    * reports whether default art was returned.
    */
   public static synchronized Bitmap getImageFromMedia(Context context, CCommandFramework framework, int trackId, int outWidth, int outHeight, boolean[] isDefault) {
      int[] imageOffset = new int[1];
      int[] imageSize = new int[1];
      new StringBuilder("getDefaultAlbumArt, ive, getimagefrommedia, out_w=").append(outWidth).append(", out_h=").append(outHeight);
      CTrackInfo.debugLog();
      framework.Pellatia_Command_GetTrackInfo(trackId, 7, "");
      String mediaPath = framework.Pellatia_Command_GetTrackInfo(trackId, 10, "");
      framework.Pellatia_Command_GetTrackInfo(trackId, 11, imageOffset);
      framework.Pellatia_Command_GetTrackInfo(trackId, 12, imageSize);
      Bitmap result;
      // Positive offset and size mean the image bytes sit inside the media file; for example,
      // offset 4096 and size 20000 read 20000 bytes starting 4096 bytes in.
      if(imageOffset[0] > 0 && imageSize[0] > 0) {
         // Album art embedded in the media file at the given offset
         byte[] imageData = new byte[imageSize[0] + 1];
         InputStream stream = null;

         try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            stream = new FileInputStream(mediaPath);
            stream.skip(imageOffset[0]);
            stream.read(imageData, 0, imageSize[0]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so the sample size can be chosen before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageSize[0], options);
            int decodedWidth = options.outWidth;
            int decodedHeight = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // Subsampling applies only when the pixel count exceeds the CTrackInfo maximum area,
            // and the factor is computed against the screen size.
            if(options.outHeight * options.outWidth > CTrackInfo.MAX_IAMGE_HEIGHT * CTrackInfo.MAX_IAMGE_WIDTH) {
               options.inSampleSize = CTrackInfo.calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
            }

            Bitmap decoded = BitmapFactory.decodeByteArray(imageData, 0, imageSize[0], options);
            if(decoded != null) {
               Bitmap source;
               // Running out of memory on the RGB_565 copy returns CTrackInfo's default art at
               // once, and that art is not scaled to the requested size here.
               try {
                  source = decoded.copy(Bitmap.Config.RGB_565, false);
               } catch (OutOfMemoryError e) {
                  e.printStackTrace();
                  CTrackInfo.debugLog();
                  isDefault[0] = true;
                  return CTrackInfo.getDefaultAlbumArt(context);
               }

               result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
               int[] widths = new int[1];
               int[] heights = new int[1];
               widths[0] = outWidth;
               heights[0] = outHeight;
               // scaleBitmap fills result in place; -1 switches to Java scaling, -2 keeps the
               // source at its own size as a mutable copy, and any other code keeps the filled
               // buffer.
               int scaleResult = framework.scaleBitmap(source, result, widths, heights);
               if(scaleResult == -1) {
                  result = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
               } else if(scaleResult == -2) {
                  result = source.copy(Bitmap.Config.RGB_565, true);
               }

               isDefault[0] = false;
               source.recycle();
            } else {
               CTrackInfo.debugLog();
               isDefault[0] = true;
               result = Bitmap.createBitmap(createDefaultAlbumArt(context, outWidth, outHeight));
            }
         } catch (Exception e) {
            isDefault[0] = true;
            CTrackInfo.debugLog();
            result = Bitmap.createBitmap(createDefaultAlbumArt(context, outWidth, outHeight));
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  new StringBuilder("Could not close stream").append(e);
                  CTrackInfo.debugLog();
               }
            }

         }
      } else if(imageOffset[0] != -100 && imageSize[0] != -100) {
         // Reached when offset or size is not positive but neither is -100; for example, offset 0
         // and size 0 mean there is no art, so default art is returned.
         CTrackInfo.debugLog();
         isDefault[0] = true;
         result = Bitmap.createBitmap(createDefaultAlbumArt(context, outWidth, outHeight));
      } else {
         // Album art stored as a separate file next to the thumbnail
         String albumArtPath = framework.Pellatia_Command_GetTrackInfo(trackId, 7, (String)null).replace("thumb", "albumart");
         Bitmap decoded;
         if(albumArtPath.length() != 0) {
            decoded = BitmapFactory.decodeFile(albumArtPath);
         } else {
            decoded = null;
         }

         if(decoded != null) {
            Bitmap source = decoded.copy(Bitmap.Config.RGB_565, false);
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            int[] widths = new int[1];
            int[] heights = new int[1];
            widths[0] = outWidth;
            heights[0] = outHeight;
            int scaleResult = framework.scaleBitmap(source, result, widths, heights);
            if(scaleResult == -1) {
               result = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
            } else if(scaleResult == -2) {
               result = source.copy(Bitmap.Config.RGB_565, true);
            }

            isDefault[0] = false;
            new StringBuilder("getImgFromMedia, ScaleBitmap,  bmpResult.getWidth()=").append(result.getWidth());
            CTrackInfo.debugLog();
            new StringBuilder("getImgFromMedia, ScaleBitmap, bmpResult.getHeight()=").append(result.getHeight());
            CTrackInfo.debugLog();
            source.recycle();
         } else {
            CTrackInfo.debugLog();
            isDefault[0] = true;
            result = Bitmap.createBitmap(createDefaultAlbumArt(context, outWidth, outHeight));
         }
      }

      return result;
   }

   public static void noop() {
   }

   /**
    * Releases the shared default art and the CTrackInfo thumbnail; the next createDefaultAlbumArt
    * call rebuilds the art from the resource.
    */
   public static void recycleCache() {
      if(defaultAlbumArt != null) {
         defaultAlbumArt.recycle();
      }

      defaultAlbumArt = null;
      if(CTrackInfo.m_bmpResourceThumbnail != null) {
         CTrackInfo.m_bmpResourceThumbnail.recycle();
         CTrackInfo.m_bmpResourceThumbnail = null;
      }

   }

   // Blocks until the task is cancelled or finished; returns 1 when finished
   private int waitForSignal() {
      int signal;
      while(true) {
         // Polls every 500 ms and ignores interrupts. The cancelled flag is checked first, so a
         // cancelled task returns 1 only if finish() was also called, and 0 otherwise.
         if(!this.cancelled) {
            if(!this.finished) {
               try {
                  Thread.sleep(500L);
                  continue;
               } catch (InterruptedException e) {
                  e.printStackTrace();
                  continue;
               }
            }

            signal = 1;
            break;
         }

         signal = this.finished ? 1 : 0;
         break;
      }

      return signal;
   }

   /**
    * Gives the background result: 0 when no fade runs (same track, or both images are default
    * art), 2 when finish() ends the run, 1 when the run is cancelled or the loop ends without
    * finish, and -1 when a bitmap is missing. The no-fade paths still block in waitForSignal until
    * cancel or finish.
    */
   private Integer runImageEffect() {
      Thread.currentThread().setName("ImageViewEffectAsyncTask");
      if(this.fromTrackId == this.toTrackId) {
         this.m_bmpResult = Bitmap.createBitmap(this.m_bmpPrev);
         this.waitForSignal();
      } else {
         boolean[] prevIsDefault = new boolean[1];
         this.m_bmpPrev = getImageFromMedia(this.context, this.framework, this.fromTrackId, this.width, this.height, prevIsDefault);
         boolean[] newIsDefault = new boolean[1];
         this.m_bmpNew = getImageFromMedia(this.context, this.framework, this.toTrackId, this.width, this.height, newIsDefault);
         // Two default images look alike, so the fade is skipped and the outgoing image stays.
         if(prevIsDefault[0] && newIsDefault[0]) {
            this.m_bmpResult = Bitmap.createBitmap(this.m_bmpPrev);
            this.waitForSignal();
         } else {
            this.m_bmpResult = Bitmap.createBitmap(this.m_bmpNew);
            this.m_bmpResult.getWidth();
            this.m_bmpResult.getHeight();

            if(this.m_bmpPrev != null && this.m_bmpNew != null && this.m_bmpResult != null) {
               int iteration;
               // 30 frames with 75 ms pauses take at least 30 x 75 = 2250 ms. finish is checked
               // before cancel, so a task that is both finished and cancelled returns 2.
               for(iteration = 0; iteration < 30; iteration++) {
                  if(this.finished) {
                     return Integer.valueOf(2);
                  }

                  if(this.cancelled) {
                     return Integer.valueOf(1);
                  }

                  if(this.m_bmpPrev == null || this.m_bmpNew == null || this.m_bmpResult == null) {
                     this.recycleBitmaps();
                     return Integer.valueOf(-1);
                  }

                  // The framework computes frame iteration of 30. This task is passed in, so its
                  // public bitmap fields are reachable from the call. A non-zero return releases
                  // all bitmaps and ends the loop, which then still waits for a signal.
                  int effectResult = this.framework.Pellatia_Command_SetVisualEffect(iteration, 30, this.effectParam, this.width, this.height, this);
                  if(effectResult != 0) {
                     this.recycleBitmaps();
                     break;
                  }

                  this.publishProgress(new Bitmap[]{this.m_bmpResult});

                  try {
                     Thread.sleep(75L);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }

               if(1 == this.waitForSignal()) {
                  return Integer.valueOf(2);
               }

               new StringBuilder("On Cancel= IVE dobg end, iIterationNo=").append(iteration);
               CTrackInfo.debugLog();
               return Integer.valueOf(1);
            } else {
               this.recycleBitmaps();
               return Integer.valueOf(-1);
            }
         }
      }
      return 0;
   }

   public final void cancel() {
      this.cancelled = true;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   /**
    * Stores a bitmap built from the argument; a null argument leaves the earlier value in place.
    */
   public final void setPrevBitmap(Bitmap bitmap) {
      if(bitmap != null) {
         this.m_bmpPrev = Bitmap.createBitmap(bitmap);
      }
   }

   public final void setMessenger(Messenger messenger) {
      this.messenger = messenger;
   }

   public final void setSpectrumView(SpectrumView spectrumView) {
      this.spectrumView = spectrumView;
   }

   /**
    * Ends the fade loop at its next check and releases waitForSignal with result 2.
    */
   public final void finish() {
      this.finished = true;
   }

   public final Bitmap getResult() {
      return this.m_bmpResult;
   }

   @Override
   protected final void onCancelled() {
      super.onCancelled();
      CTrackInfo.debugLog();
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.runImageEffect();
   }

   @Override
   protected final void onProgressUpdate(Object[] values) {
      // Frames that arrive after finish or cancel are dropped; a null frame shows default art at
      // the task's size instead.
      Bitmap[] frames = (Bitmap[])values;
      if(!this.finished && !this.cancelled && this.spectrumView != null) {
         if(frames[0] != null) {
            this.spectrumView.setAlbumArtImage(frames[0]);
         } else {
            Bitmap defaultArt = createDefaultAlbumArt(this.resourceContext, this.width, this.height);
            Bitmap frame = Bitmap.createBitmap(defaultArt);
            this.spectrumView.setAlbumArtImage(frame);
            frame.recycle();
         }
      }
   }

   /**
    * Recycles and nulls all three bitmaps; afterwards getResult returns null and the loop's null
    * check returns -1.
    */
   public final void recycleBitmaps() {
      if(this.m_bmpNew != null) {
         this.m_bmpNew.recycle();
         this.m_bmpNew = null;
      }

      if(this.m_bmpPrev != null) {
         this.m_bmpPrev.recycle();
         this.m_bmpPrev = null;
      }

      if(this.m_bmpResult != null) {
         this.m_bmpResult.recycle();
         this.m_bmpResult = null;
      }

   }

   @Override
   protected final void onPreExecute() {
      this.cancelled = false;
      this.finished = false;
   }

   @Override
   protected final void onPostExecute(Object resultObject) {
      // Only the cancelled outcome (1) replaces the view's image, with the new track's art or the
      // default, so spectrumView must be set for that case. Every outcome is then sent through the
      // messenger, which must be set, as a Bundle holding "msg" 100 and the result code.
      Integer result = (Integer)resultObject;
      if(result.intValue() == 1) {
         if(this.m_bmpNew != null) {
            this.spectrumView.setAlbumArtImage(this.m_bmpNew);
         } else {
            Bitmap defaultArt = createDefaultAlbumArt(this.resourceContext, this.width, this.height);
            Bitmap image = Bitmap.createBitmap(defaultArt);
            this.spectrumView.setAlbumArtImage(image);
            image.recycle();
         }
      }

      Bundle data = new Bundle();
      Message message = new Message();
      data.putInt("msg", 100);
      data.putInt("result", result.intValue());
      message.setData(data);

      try {
         this.messenger.send(message);
      } catch (RemoteException e) {
         e.printStackTrace();
      }

      CTrackInfo.debugLog();
   }
}

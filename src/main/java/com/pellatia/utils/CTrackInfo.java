package com.pellatia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.pellatia.library.AudioService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One track's information. The engine fills the public fields by name in
 * Pellatia_Command_GetTrackInfo(int, CTrackInfo), so their names must stay as they are. The class
 * also holds the static helpers that the screens share: time formatting, screen and art sizes,
 * default and stored artwork, the lyrics and image folders and the player's class name.
 */
public final class CTrackInfo {

	/** Separates the fields of the track keys and messages passed between the service and screens. */
	public static final String STR_FIELD_SEPARATOR = ";";

	/** Embedded images larger than this area are decoded downsampled to the display size. */
	public static final int MAX_IAMGE_WIDTH = 1024;
	public static final int MAX_IAMGE_HEIGHT = 1024;

	/** The folder under external storage that holds the art and lyrics folders. */
	public static final String g_szPackageName = "com.pellatia.emp";

	/** The default thumbnail, built once by getDefaultThumbnail; AlbumArtFadeTask.recycleCache frees it. */
	public static Bitmap m_bmpResourceThumbnail = null;

	public String m_sTitle = "";
	public String m_sArtist = "";
	public String m_sAlbum = "";
	public String m_sGenre = "";
	/** Track length in milliseconds. */
	public int m_iTotalTime;
	public int m_iTrackId = -1;
	/** Playback position in milliseconds. */
	public int m_iElapsedTime;
	/** 1 while an album art fade for this track runs. */
	public int m_iTrackPlayed;
	public int m_iIsPlayed;

	/** Empties the fields before the holder is refilled. */
	public void reset() {
		m_sTitle = "";
		m_sArtist = "";
		m_sAlbum = "";
		m_sGenre = "";
		m_iTotalTime = 0;
		m_iTrackId = -1;
		m_iElapsedTime = 0;
		m_iTrackPlayed = 0;
		m_iIsPlayed = 0;
	}

	public String getTotalTimeText() {
		return formatTime(m_iTotalTime);
	}

	public String getElapsedTimeText() {
		return formatTime(m_iElapsedTime);
	}

	public String getAlbum() {
		return m_sAlbum;
	}

	/** The second line of a track row: its length. */
	public String getSecondaryText() {
		return getTotalTimeText();
	}

	/**
	 * Debug hook. Callers build their message just before calling it; it writes nothing, so
	 * release builds stay silent.
	 */
	public static void debugLog() {
	}

	/** Debug hook for a command that was refused (a seek or folder switch not allowed now). */
	public static void signalRejected() {
		debugLog();
	}

	/** Formats milliseconds as m:ss, or h:mm:ss from one hour on. */
	public static String formatTime(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		if (seconds >= 3600)
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** A bookmark's name is its position in milliseconds; this shows it as a time. */
	public static String formatTrackTime(String name) {
		return formatTime(parseTrackNumber(name));
	}

	/** Reads the number at the start of a bookmark name, 0 when there is none. */
	public static int parseTrackNumber(String name) {
		int value = 0;
		for (int i = 0; name != null && i < name.length() && Character.isDigit(name.charAt(i)); i++)
			value = value * 10 + (name.charAt(i) - '0');
		return value;
	}

	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Album art is square, as wide as the narrower side of the screen. */
	public static int getArtWidth(Context context) {
		return Math.min(getScreenWidth(context), getScreenHeight(context));
	}

	public static int getArtHeight(Context context) {
		return getArtWidth(context);
	}

	/** List thumbnails are 72 dp squares. */
	public static int getThumbnailWidth(Context context) {
		return (int) (72 * context.getResources().getDisplayMetrics().density);
	}

	public static int getThumbnailHeight(Context context) {
		return getThumbnailWidth(context);
	}

	/** The default album art at art size; callers copy it before changing it. */
	public static Bitmap getDefaultAlbumArt(Context context) {
		Bitmap art = ResourceHelper.getInstance(context).getBitmap(2061);
		return Bitmap.createScaledBitmap(art, getArtWidth(context), getArtHeight(context), true);
	}

	/** The default album art at thumbnail size, built once. */
	public static Bitmap getDefaultThumbnail(Context context) {
		if (m_bmpResourceThumbnail == null || m_bmpResourceThumbnail.isRecycled())
			m_bmpResourceThumbnail = Bitmap.createScaledBitmap(ResourceHelper.getInstance(context).getBitmap(2061),
					getThumbnailWidth(context), getThumbnailHeight(context), true);
		return m_bmpResourceThumbnail;
	}

	/**
	 * The picture a list shows for an entry that has no art of its own, chosen by the list type,
	 * at thumbnail size.
	 */
	public static Bitmap loadScaledResourceBitmap(Context context, int playListId) {
		int key = 2061;
		if (playListId == 4 || playListId == 19)
			key = 2196;
		else if (playListId == 1 || playListId == 16)
			key = 2062;
		Bitmap picture = ResourceHelper.getInstance(context).getBitmap(key);
		if (picture == null)
			return null;
		return Bitmap.createScaledBitmap(picture, getThumbnailWidth(context), getThumbnailHeight(context), true);
	}

	/** Shows the image file at path in view; false when the file does not decode. */
	public static boolean loadThumbnail(Context context, String path, ImageView view) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return false;
		view.setImageBitmap(bitmap);
		return true;
	}

	/**
	 * Shows a grid cell's image at width x height. With flag 1 the large "albumart" image beside
	 * the thumbnail is used where there is one.
	 */
	public static boolean loadGridImage(Context context, String path, ImageView view, int width, int height, int flag) {
		Bitmap bitmap = flag == 1 ? BitmapFactory.decodeFile(path.replace("thumb", "albumart")) : null;
		if (bitmap == null)
			bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return false;
		view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
		return true;
	}

	/** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
			sampleSize *= 2;
		return sampleSize;
	}

	/** The folder (made if needed) that holds the .lrc files, with a trailing slash. */
	public static String getExternalLyricsPath() {
		return makeFolder("lyrics");
	}

	/** The folder (made if needed) that holds chosen and downloaded album art, with a trailing slash. */
	public static String prepareImageStorage() {
		return makeFolder("external_aa");
	}

	/** A track title as it goes into an art or lyrics file name: a '/' would name a folder. */
	public static String fileTitle(String title) {
		return String.valueOf(title).replace('/', '_');
	}

	private static String makeFolder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), g_szPackageName + "/" + name);
		folder.mkdirs();
		return folder.getAbsolutePath() + "/";
	}

	/** The player screen that the lists hand a chosen track to. */
	public static String getPlayerUiClassName() {
		return "com.pellatia.playerui.PlayerUI";
	}

	/** The key of the seek button's picture at a seek speed of 2, 4, 6 or 8, forward or back. */
	public static int getModeResourceId(int speed, int direction) {
		if (speed < 2)
			return direction > 0 ? 2256 : 2352;
		return (direction > 0 ? 2180 : 2384) + speed;
	}

	/**
	 * Checks that the engine can be loaded for the service.
	 * @return 1 when it can, 0 when the installation is broken
	 */
	public static int initCommandFramework(AudioService service) {
		try {
			return AudioService.obtainFramework(null) != null ? 1 : 0;
		} catch (LinkageError e) {
			return 0;
		}
	}

	/** Plays the address entered in the URL dialog in another app able to stream it. */
	public static void launchExternalPlayer(Activity activity, SharedPreferences prefs, String url) {
		if (url == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/*");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			debugLog();
		}
	}

	/**
	 * True when the "advance to the next playlist" preference is on and the list is one of those
	 * that have a next group (folders, and the artist, album and genre groups).
	 */
	public static boolean shouldAdvancePlaylist(SharedPreferences prefs, int playListId) {
		return prefs.getBoolean("prefKeyAdvancePLFlag", false)
				&& (playListId == 21 || playListId == 16 || playListId == 17 || playListId == 19);
	}

	/**
	 * Stores a chosen picture as a track's album art: turned by rotation degrees, scaled to
	 * width x height, saved as a jpg in the image folder and handed to the engine.
	 */
	public static void updateExternalAlbumArt(Context context, int trackId, String title, String imagePath,
			CCommandFramework framework, int width, int height, int rotation) {
		Bitmap picture = BitmapFactory.decodeFile(imagePath);
		if (picture == null)
			return;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		picture = Bitmap.createScaledBitmap(picture, width, height, true);
		String file = String.format("%s%d_%s_albumart.jpg", prepareImageStorage(), trackId,
				fileTitle(title));
		try {
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			framework.Pellatia_Command_SetExternalAlbumArt(trackId, file);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows one track's cover art, file details and editable title, artist, album and genre, and lets
 * the user replace the cover art. onCreate loads the track through its own CCommandFramework into
 * a CTrackInfo, fills the views, and passes save, cancel and cover long-press handling to listener
 * objects built with this activity. onActivityResult takes a new image either from an image grid
 * (request 9993) or from a media store pick (request 9998). It stores the image through
 * CTrackInfo.updateExternalAlbumArt, redraws the cover and sets result 999 so the caller can tell
 * the art changed.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.AlbumArtMenu;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;

import java.io.File;
import java.text.DecimalFormat;

public class EditMetadataUI extends Activity implements OnStringSelectedListener {
    /**
     * A value of -1 hides the header icon; onCreate sets 2281, so the icon is shown.
     */
    private int headerIconId = -1;
    /**
     * Read from the "lptTrackId" extra, defaulting to 0.
     */
    int trackId;
    CTrackInfo track;
    Context context;
    
    SharedPreferences prefs;
    
    ImageView coverView;
    private String titleText;
    
    EditText titleEdit;
    EditText artistEdit;
    EditText albumEdit;
    EditText genreEdit;
    CCommandFramework commandFramework;
    /**
     * Half the screen width and half the screen height, used when storing and redrawing art after
     * a new image is picked.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * May be null; onPause cancels its task only when it is set.
     */
    AlbumArtMenu albumArtMenu = null;

    @Override
    public final void onStringSelected(String result, int requestId) {

        if (requestId == 41) {
            Intent intent = new Intent();
            com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
            setResult(1006, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        switch (reqCode) {
        case 9993:
            if (resultCode == 999) {
                // The image path, track id and rotation come from the grid's result extras;
                // rotation defaults to 0 when absent.
                final String artUrl = intent.getStringExtra(AAImageGridView.selPathPref);
                final int currentTrackId = intent.getIntExtra("lptTrackId", -1);
                final int rotationDegrees = intent.getIntExtra("rotation", 0);

                // The art is applied only for a non-empty path whose track id matches the loaded
                // track, so a result for a different track changes nothing.
                if ((artUrl.length() != 0) && (currentTrackId == track.m_iTrackId)) {

                    CTrackInfo.updateExternalAlbumArt(this, track.m_iTrackId, track.m_sTitle,
                     artUrl, commandFramework, coverWidth, coverHeight, rotationDegrees);
                    Bitmap albumArt = AlbumArtFadeTask.getAlbumArtImage(this, commandFramework,
                     trackId, coverWidth, coverHeight);
                    coverView.setImageBitmap(albumArt);

                    Toast.makeText(this.context,
                            ResourceHelper.getString(13185), Toast.LENGTH_SHORT).show();

                    // done updating
                    setResult(999);
                }
            }
            // The album art cache is cleared after every 9993 result, whatever the result code.
            AlbumArtMenu.clearAlbumArtCache(PreferenceManager.getDefaultSharedPreferences(this));
            break;

        case 9998:
            // -1 is RESULT_OK; a cancelled pick leaves the art as it is.
            if (resultCode == -1) {

                Uri extra = intent.getData();
                final String[] imageOrientation = { MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION };
                // Asks the media store for the picked image's file path and orientation; the
                // values stay "" and 0 when there is no row or a column index is -1, and the
                // finally block closes the cursor either way.
                final Cursor ret = getContentResolver().query(extra, imageOrientation, null, null,
                        null);
                String imgpath = "";
                Integer orientation = 0;
                try {
                    if (ret.moveToFirst()) {
                        final int pathCol = ret.getColumnIndex(imageOrientation[0]);
                        final int orientationCol = ret.getColumnIndex(imageOrientation[1]);
                        if (pathCol >= 0)
                            imgpath = ret.getString(pathCol);
                        if (orientationCol >= 0)
                            orientation = ret.getInt(orientationCol);
                    }
                } finally {
                    ret.close();
                }

                // An empty path skips the update, and the stored orientation is passed on as the
                // rotation.
                if (imgpath.length() != 0) {
                    CTrackInfo.updateExternalAlbumArt(this, trackId, track.m_sTitle, imgpath,
                     commandFramework, coverWidth, coverHeight,
                            orientation.intValue());
                    final Bitmap updatedBM = AlbumArtFadeTask.getAlbumArtImage(this,
                            commandFramework, trackId, coverWidth, coverHeight);
                    coverView.setImageBitmap(updatedBM);

                    Toast.makeText(this.context,
                            ResourceHelper.getString(13185), Toast.LENGTH_SHORT).show();

                    // done updating
                    setResult(999);
                }
            }
            break;
        }
        // The superclass is called for every request code, handled or not.
        super.onActivityResult(reqCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(null);

        titleText = ResourceHelper.getString(13322);

        context = this;

        headerIconId = 2281;

        Intent intent = getIntent();
        trackId = intent.getIntExtra("lptTrackId", 0);

        track = new CTrackInfo();
        // The track is reset, then given its id, before the framework fills in the rest of its
        // fields.
        track.reset();
        track.m_iTrackId = trackId;

        commandFramework = new CCommandFramework();
        commandFramework.Pellatia_Command_GetTrackInfo(trackId, track);

        coverWidth = CTrackInfo.getScreenWidth(context) / 2;
        coverHeight = CTrackInfo.getScreenHeight(context) / 2;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ResourceHelper.getInstance(this);
        int[] i32Ret = new int[1];

        setContentView(R.layout.edit_meta_main);

        // Build Title
        ((TextView) findViewById(R.id.em_tv_titleText)).setText(titleText);

        ImageView headerIcon = (ImageView) findViewById(R.id.em_iv_titleIcon);
        if (headerIconId != -1)
            headerIcon.setImageDrawable(ResourceHelper.getInstance(context).getDrawable(
                    headerIconId));
        else {
            headerIcon.setVisibility(View.GONE);
        }

        // Load and Set CoverArt
        coverView = (ImageView) findViewById(R.id.em_iv_aa);
        // The cover is square, sized to the smaller half-screen side; a 1080x1920 screen gives 540
        // by 540.
        final int albumArtWidth = coverHeight > coverWidth ? coverWidth : coverHeight;

        final Bitmap albumArt = AlbumArtFadeTask.getAlbumArtImage(this, commandFramework, trackId,
         albumArtWidth, albumArtWidth);
        coverView.setImageBitmap(albumArt);

        // The view takes the bitmap's actual size rather than the size requested.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = albumArt.getWidth();
        lp.height = albumArt.getHeight();
        coverView.setLayoutParams(lp);

        coverView.setOnLongClickListener(new EditMetadataLongClickListener(this, albumArtWidth));

        // Build track info
        final String path = commandFramework.Pellatia_Command_GetTrackInfo(trackId, 10, "");
        final TextView tvPath = (TextView) findViewById(R.id.em_tv_path);
        tvPath.setText(path);

        /* Get File Size String */
        final long len = new File(path).length();
        String sSize;

        // A length of zero or less shows "0". Otherwise digitGroups is the whole number of 1024
        // powers: 5242880 bytes gives log10 6.72 / 3.01 = 2.23, so 2, and "5 MB"; 1500 bytes gives
        // 1, and "1.5 KB", because the pattern keeps one decimal.
        if (len <= 0) {
            sSize = "0";
        } else {
            final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
            final int digitGroups = (int) (Math.log10(len) / Math.log10(1024));
            sSize = new DecimalFormat("#,##0.#")
                    .format(len / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        String infoText = "";

        /* Length */
        infoText = track.getTotalTimeText() + "\n";
        /* Size */
        infoText += sSize + "\n";

        infoText += commandFramework.Pellatia_Command_GetTrackInfo(trackId, 19, sSize) + "\n";

        /* Frequency */
        commandFramework.Pellatia_Command_GetTrackInfo(trackId, 14, i32Ret);
        infoText += i32Ret[0] + "Hz\n";

        /* Bitrate */
        commandFramework.Pellatia_Command_GetTrackInfo(trackId, 16, i32Ret);
        // Integer division truncates the bitrate, so 128999 shows as 128kbps.
        infoText += (i32Ret[0]) / 1000 + "kbps\n";

        commandFramework.Pellatia_Command_GetTrackInfo(trackId, 15, i32Ret);
        infoText += i32Ret[0] + "\n";

        final TextView et_infoList = (TextView) findViewById(R.id.em_tv_sec_info);
        et_infoList.setText(infoText);
        et_infoList.setClickable(false);

        // Title
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.em_keyval_title);
        ((TextView) titleLayout.findViewById(R.id.em_tv_genKey)).setText(ResourceHelper
                .getString(13466));
        // The four rows share the same key and value view ids, so each lookup goes through its own
        // row layout to reach the right field.
        titleEdit = (EditText) titleLayout.findViewById(R.id.em_et_genValue);
        titleEdit.setText(track.m_sTitle);

        // Artist
        LinearLayout artistLayout = (LinearLayout) findViewById(R.id.em_keyval_artist);
        ((TextView) artistLayout.findViewById(R.id.em_tv_genKey)).setText(ResourceHelper
                .getString(13459));
        artistEdit = (EditText) artistLayout.findViewById(R.id.em_et_genValue);
        artistEdit.setText(track.m_sArtist);

        // Album
        LinearLayout albumLayout = (LinearLayout) findViewById(R.id.em_keyval_album);
        ((TextView) albumLayout.findViewById(R.id.em_tv_genKey)).setText(ResourceHelper
                .getString(13458));
        albumEdit = (EditText) albumLayout.findViewById(R.id.em_et_genValue);
        albumEdit.setText(track.m_sAlbum);

        // Genre
        LinearLayout genreLayout = (LinearLayout) findViewById(R.id.em_keyval_genre);
        ((TextView) genreLayout.findViewById(R.id.em_tv_genKey)).setText(ResourceHelper
                .getString(13464));
        genreEdit = (EditText) genreLayout.findViewById(R.id.em_et_genValue);
        genreEdit.setText(track.m_sGenre);

        // Save Button
        Button button = (Button) findViewById(R.id.em_ib_updateMeta);
        button.setText(ResourceHelper.getString(13294));
        // Saving and cancelling are handled by listener objects that are given this activity.
        button.setOnClickListener(new SaveMetadataClickListener(this));

        // Cancel Button
        button = (Button) findViewById(R.id.em_ib_cancel);
        button.setText(ResourceHelper.getString(13287));
        button.setOnClickListener(new CancelMetadataClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any pending albumArtMenu task is cancelled so it does not run after the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        if (albumArtMenu != null)
            albumArtMenu.cancelTask();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.applyOrientation(this);
        AudioService.setUiCallback(this);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

}

/*
 * Lists the audio bookmarks of one track, fetched through CCommandFramework, and returns the
 * user's choice to the caller as an activity result. The static bookmarkNames and checkedStates
 * lists are rebuilt in onCreate and shared with BookmarkItemClickListener. With bm_mode 1 the list
 * becomes a multi-select with a leading "Check All" row and a visible button wired to
 * BookmarkDeleteListener. Otherwise tapping a row returns its name with result code 1001. A track
 * with no bookmarks ends the activity at once with result code 1002.
 */
package com.pellatia.playerui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.library.AudioService;
import com.pellatia.library.PreferencesUI;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;

import java.util.ArrayList;

public class BookmarkUI extends ListActivity implements OnStringSelectedListener {

    /**
     * Count of real bookmarks, excluding the Check All row; updateCheckAll compares the number of
     * checked bookmarks against it.
     */
    private static int bookmarkCount;
    /**
     * Display names in list order; in mode 1 index 0 holds the Check All label, so the real
     * bookmarks start at index 1.
     */
    static final ArrayList<String> bookmarkNames = new ArrayList<String>();
    /**
     * One flag per bookmarkNames entry at the same index; in mode 1 entry 0 is the check-all
     * state.
     */
    static ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    int trackId;
    /**
     * One-element out-parameter that the bookmarks query fills with the number of names it
     * returned.
     */
    private int[] countHolder;
    private ListView listView;
    private TextView titleView;
    private BookmarkAdapter adapter;
    private SharedPreferences prefs; // application preference manager

    /**
     * Value of the bm_mode extra, where 1 selects checkbox mode; it is static, so it is shared
     * with other code in the package.
     */
    static int bookmarkMode;
    static CCommandFramework commandFramework;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences((Context) this);
        ResourceHelper.getInstance((Context) this);
        AppUtils.applyOrientation((Context) this);

        Intent getTrackIdIntent = getIntent();
        // 0x80000000 equals Integer.MIN_VALUE and is used when the intent carries no track_id.
        trackId = getTrackIdIntent.getIntExtra("track_id", 0x80000000);
        bookmarkMode = getTrackIdIntent.getIntExtra("bm_mode", Integer.MIN_VALUE);
        commandFramework = new CCommandFramework();
        countHolder = new int[1];
        String[] bookmarks = commandFramework.Pellatia_Command_GetAudioBookmarks(trackId, countHolder);

        bookmarkCount = countHolder[0];

        // A zero or negative count both end the activity with result code 1002 before any layout
        // is set, and bookmarkCount is clamped to 0.
        if (bookmarkCount <= 0) {
            bookmarkCount = 0;
            Intent resultIntent = new Intent((Context) this, PlayerUI.class);
            setResult(1002, resultIntent);
            finish();
        } else {
            setContentView(R.layout.favadd_main);

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.favadd_main_rlayout);
            relativeLayout.setBackgroundDrawable(ResourceHelper.getInstance((Context) this).getDrawable(2076));
            titleView = (TextView) findViewById(R.id.generic_tv_title);
            AppUtils.setupBackButton(this);
            AppUtils.setupOptionButton(this);

            AppUtils.hideExtraButton(this);

            // Both static lists are cleared first because, being static, they still hold the
            // entries of any earlier launch. Exactly countHolder[0] names are copied, so the
            // returned array must hold at least that many.
            BookmarkUI.bookmarkNames.clear();
            checkedStates.clear();
            int i = 0;
            while (i < countHolder[0]) {
                BookmarkUI.bookmarkNames.add(bookmarks[i]);
                checkedStates.add(Boolean.valueOf(false));
                ++i;
            }

            listView = (ListView) findViewById(android.R.id.list);

            Button addBookMButton = (Button) findViewById(R.id.favadd_main_add);

            // Inserting at index 0 shifts every bookmark by one in both lists. For example, three
            // bookmarks give lists of size 4, with the bookmarks at indexes 1 to 3.
            if (bookmarkMode == 1) {
                BookmarkUI.bookmarkNames.add(0, "Check All");
                checkedStates.add(0, Boolean.valueOf(false));

                listView.setItemsCanFocus(false);
                listView.setOnItemClickListener(new BookmarkItemClickListener(this));

                addBookMButton.setVisibility(View.VISIBLE);
                addBookMButton.setText(ResourceHelper.getString(13413));
                addBookMButton.setOnClickListener(new BookmarkDeleteListener(this));

                if (titleView != null) {
                    titleView.setText(ResourceHelper.getString(13164));
                } else {
                    this.setTitle(ResourceHelper.getString(13164));
                }
            } else {
                listView.setItemsCanFocus(true);
                addBookMButton.setVisibility(View.GONE);

                if (titleView != null) {
                    titleView.setText(ResourceHelper.getString(13181));
                } else {
                    this.setTitle(ResourceHelper.getString(13181));
                }
            }

            Bitmap bitmapImage = null;

            // The value requested with code 7 is used as an image file path; an empty string skips
            // decoding and falls through to the default art.
            String imagePath = commandFramework.Pellatia_Command_GetTrackInfo(trackId, 7, "");
            if (imagePath.length() != 0) {
                bitmapImage = BitmapFactory.decodeFile(imagePath);
            }
            if (bitmapImage != null) {
                // createScaledBitmap can return the source object itself when no scaling is
                // needed, so the source is recycled only when a different bitmap came back.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapImage, CTrackInfo.getArtWidth((Context) this), CTrackInfo.getArtHeight((Context) this),
                        true);
                if (newBitmap != bitmapImage) {
                    bitmapImage.recycle();
                }
                bitmapImage = newBitmap;
            } else {
                bitmapImage = Bitmap.createBitmap(CTrackInfo.getDefaultAlbumArt((Context) this));
            }

            // The adapter receives the scaled art or the default art, never null.
            adapter = new BookmarkAdapter(this, bitmapImage);
            setListAdapter(adapter);

            ActionItem.applyPreferences(prefs, (Context) this);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onListItemClick(ListView parent, View view, int position, long rowid) {
        Intent resultIntent = new Intent((Context) this, PlayerUI.class);
        resultIntent.putExtra("BookmarkName", (String) bookmarkNames.get(position));
        resultIntent.putExtra("lptTrackId", trackId);

        setResult(1001, resultIntent);
        finish();
    }

    @Override
    public final void onStringSelected(String id, int exitState) {
        if (exitState == 41) {
            Intent resultIntent = new Intent();
            com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);

            setResult(1006, resultIntent);
            finish();
        } else if (exitState == 40) {
            setResult(0);
            finish();
        }
    }

    /**
     * Counts checked bookmarks from index 1, skipping the check-all entry, and marks Check All
     * only when every bookmark is checked. For example, with 3 bookmarks and flags [x, true, true,
     * false] the count is 2, so Check All becomes false.
     */
    public final void updateCheckAll() {
        new StringBuilder("BookmarkUI::updateCheckall, arrSize=").append(checkedStates.size()).append("listsize=").append(bookmarkCount);
        CTrackInfo.debugLog();
        int checkedBookmarks = 0;
        for (int i = 1; i < checkedStates.size(); i++) {
            if ((Boolean) checkedStates.get(i)) {
                checkedBookmarks++;
            }
        }
        boolean checkAll = (checkedBookmarks == bookmarkCount);

        // the first row holds the "Check All" item
        View firstItem = listView.getChildAt(0 - listView.getFirstVisiblePosition());
        BookmarkViewHolder firstHolder;
        // Entry 0 of checkedStates is always updated; the checkbox only when the first row's view and holder exist.
        checkedStates.set(0, checkAll);
        if (firstItem != null) {
            if ((firstHolder = (BookmarkViewHolder) firstItem.getTag()) != null) {
                firstHolder.checkBox.setChecked(checkAll);
            }
        }
    }

    @Override
    protected void onResume() {
        // Orientation and theme are reapplied on every resume, and this activity is registered
        // with AudioService before super.onResume runs.
        AppUtils.applyOrientation((Context) this);
        PreferencesUI.applyTheme((Context) this);
        AudioService.setUiCallback(this);
        super.onResume();
    }
}

/*
 * Shows the tracks of one playlist or album as a list, with a cover image taken from the first
 * track, and hands the user's choice back to the calling activity through setResult and finish.
 * onCreate reads the playlist id and name from the launching intent, builds the drawer menu and
 * five quick-action items, and obtains the command framework. onResume and onConfigurationChanged
 * then rebuild the whole screen through populateUi. populateUi reads the track count and then each
 * track id into trackIds, and updateTrackList copies those ids into visibleTrackIds in stored or
 * reversed order, depending on the saved sort order. Most list state is held in static fields, so
 * it outlives one instance, and every rebuild overwrites it.
 */
package com.pellatia.library;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.menu.MainMenuButton;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.FlipRotationAnimation;
import com.pellatia.utils.MenuItemData;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResultCallback;
import com.pellatia.utils.ResumeBar;
import com.pellatia.utils.searchMusic;

import java.util.ArrayList;

public class ByAlbumTrackList extends ListActivity implements
        OnStringSelectedListener, ResultCallback {
     /**
      * Set by populateUi to the launching intent, or replaced by onListItemClick with the player
      * intent; onStringSelected returns it with result 1006 for request 41.
      */
     static Intent resultIntent;

    private MainMenuButton listMenu;
    ActionItem firstMenuItem = null;
    ActionItem secondMenuItem = null;
    ActionItem thirdMenuItem = null;
    ActionItem fourthMenuItem = null;
    ActionItem fifthMenuItem = null;
     /**
      * Only read in onKeyDown, where a null value is checked before the popup window is touched.
      */
     QuickActionPopup popupMenu;
    public static String playListName;
    public static int playListId;
    private TextView titleView;
    private ImageView coverImage;
    /**
     * Track count reported by the command framework; a value of zero or less is treated as an
     * empty list, and onListItemClick uses it to turn a descending position back into a framework
     * index.
     */
    static int trackCount;
    /**
     * Track ids in framework order, one per position; a position whose lookup failed holds -1, so
     * index i always matches framework position i.
     */
    static ArrayList trackIds = new ArrayList();
    /**
     * The ids in display order, rebuilt from trackIds by updateTrackList.
     */
    static ArrayList visibleTrackIds = new ArrayList();
    public static CTrackInfo trackInfo;
    SharedPreferences prefs;
    static CCommandFramework commandFramework;
    AppUtils drawer;
    private TrackListAdapter trackAdapter;
    int pendingIndex;
    View rootView;

    /**
     * Rebuilds the layout, title, cover, track ids and list from scratch, re-reading the intent
     * and the track count each time, so it can run on every resume and on every orientation
     * change.
     */
    private void populateUi() {
        // A lookup result of 0 falls back to getDefaultLayoutId for the same id.
        int playerLayoutViewId = ResourceHelper.getInstance(getApplicationContext()).getLayoutId(8708);
        if (playerLayoutViewId == 0) {
            playerLayoutViewId = ResourceHelper.getInstance(getApplicationContext()).getDefaultLayoutId(8708);
        }
        setContentView(playerLayoutViewId);

        RelativeLayout r = (RelativeLayout) findViewById(R.id.pellatia_rl_ByAlbum);
        r.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2076));

        Intent intent = getIntent();
        resultIntent = intent;
        playListName = intent.getStringExtra("PlayListName");
        // The default here is Integer.MIN_VALUE, while onCreate's default is 0, so a missing extra
        // becomes MIN_VALUE after the first resume.
        playListId = intent.getIntExtra("PlayListId", Integer.MIN_VALUE);

        StringBuilder logBuilder = new StringBuilder("TrackListUI");
        logBuilder.append(playListName).append(" ").append(playListId);

         CTrackInfo.debugLog();

        this.titleView = (TextView) findViewById(R.id.generic_tv_title);
        AppUtils.setupBackButton(this);

        this.listMenu = new MainMenuButton(this, prefs);
        this.listMenu.setPlayList(this.drawer);
        this.listMenu.disableTab(this.playListId);
        AppUtils.setupExtraMenuButton(this, this.listMenu);

        // Only playlist ids 2 and 17 get the option button; every other id hides it.
        if ((this.playListId == 2) || (this.playListId == 17))
            AppUtils.setupOptionButton(this);
        else {
            AppUtils.hideOptionButton(this);
        }

        trackCount = commandFramework
                .Pellatia_Command_GetTrackCount(this.playListId, this.playListName);

        // An empty list, or a failed count, shows a toast. Unless the id is 9, it also returns
        // -555 and finishes. finish does not return, so the rest of the method still runs, and the
        // id loop adds nothing.
        if (trackCount <= 0) {

             CTrackInfo.debugLog();

            Toast.makeText(this,
                    String.format(ResourceHelper.getString(13499),
                            this.playListName),
                    Toast.LENGTH_SHORT)
                    .show();

            if (this.playListId != 9) {

                 CTrackInfo.debugLog();

                setResult(-555);
                finish();
            }
        }

        String screenTitleStr = (String) intent
                .getStringExtra("TrackListTitle");

        // A title passed in the intent wins. Otherwise the title is the name plus the count, using
        // one resource string for counts other than 0 and 1 and another for 0 or 1. For example,
        // 12 tracks gives "Name (12 " plus the first string plus ")".
        if (screenTitleStr == null)

        {
            if ((trackCount != 0) && (trackCount != 1))

                screenTitleStr = this.playListName
                        + " ("
                        + trackCount
                        + " "
                        + ResourceHelper.getString(
                        13455) + ")";
            else {
                screenTitleStr = this.playListName + " (" + trackCount + " "
                        + ResourceHelper.getString(13454)
                        + ")";
            }

        }

        // Layouts without a title view fall back to the window title.
        if (this.titleView != null)
            this.titleView.setText(screenTitleStr);
        else {
            setTitle(screenTitleStr);
        }

         CTrackInfo.debugLog();

        CTrackInfo.loadScaledResourceBitmap(this, this.playListId);

        Configuration config = getResources().getConfiguration();

        int orientation = config.orientation;

        this.coverImage = ((ImageView) findViewById(ResourceHelper.getInstance(this).findViewId(10989)));

        // Orientation 1 is portrait: the cover gets a third of the screen height and half its
        // width, so a 1080x1920 screen gives 540 wide by 640 tall. Otherwise the height is -1,
        // which fills the parent, and the width is a third of the screen.
        if (orientation == 1) {
            ViewGroup.LayoutParams layoutParameters = this.coverImage
                    .getLayoutParams();

            layoutParameters.height = (CTrackInfo
                    .getScreenHeight(getApplicationContext()) / 3);
            layoutParameters.width = (CTrackInfo
                    .getScreenWidth(getApplicationContext()) / 2);

            this.coverImage.setLayoutParams(layoutParameters);
        } else {
            ViewGroup.LayoutParams layoutParameters = this.coverImage
                    .getLayoutParams();

            layoutParameters.height = -1;
            layoutParameters.width = (CTrackInfo
                    .getScreenWidth(getApplicationContext()) / 3);

            this.coverImage.setLayoutParams(layoutParameters);
        }

        int aValTmp = 0;
        int[] aVal = new int[1];
        int[] iCount = new int[1];

        // Save track IDs.
        trackIds.clear();
        // One call per position asks for a single entry starting at i, and the id comes back in
        // aVal[0]. A negative return still adds a -1 placeholder, so positions stay aligned.
        for (int i = 0; i < trackCount; i++) {

            aValTmp = commandFramework
                    .Pellatia_Command_GetTrackList(this.playListId,
                            this.playListName, i, 1, aVal, iCount);

            if (aValTmp >= 0) {
                trackIds.add(Integer.valueOf(aVal[0]));
            } else {
                trackIds.add(Integer.valueOf(-1));
            }

        }

        // The cover and track info come from the first track, if any.
        if (!trackIds.isEmpty()) {
            // The art is requested at half the screen in each dimension; a null bitmap leaves the
            // image the layout already shows.
            Bitmap albumArt = AlbumArtFadeTask
                    .getAlbumArtImage(
                            this,
                            commandFramework,
                            ((Integer) trackIds.get(0)).intValue(),
                            CTrackInfo
                                    .getScreenWidth(getApplicationContext()) / 2,
                            CTrackInfo.getScreenHeight(getApplicationContext()) / 2);

            if (albumArt != null) {
                this.coverImage.setImageBitmap(albumArt);
            }

            // Fills the shared static trackInfo with the first track's details.
            this.commandFramework.Pellatia_Command_GetTrackInfo(
                    ((Integer) trackIds.get(0)).intValue(), trackInfo);
        }

        TextView recentTitle = ((TextView) findViewById(ResourceHelper.getInstance(this)
                .findViewId(10998)));

        recentTitle.setText(ResourceHelper.getString(13394));

        TextView albumTitle = (TextView) findViewById(ResourceHelper.getInstance(this).findViewId(11003));

        albumTitle.setText(ResourceHelper.getString(13388));
        albumTitle.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        recentTitle.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ImageButton button = (ImageButton) findViewById(ResourceHelper.getInstance(this)
                .findViewId(10983));

        button.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2333));
        button.setOnClickListener(new OpenTrackInfoClickListener(this));

        button = (ImageButton) findViewById(ResourceHelper.getInstance(this).findViewId(10975));

        button.setImageDrawable(ResourceHelper.getInstance(this).getDrawable(2058));
        button.setOnClickListener(new ClearSelectionClickListener(this));
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);
        listView.setOnItemLongClickListener(new TrackLongClickListener(this));

        // A fresh adapter is built on every rebuild and is attached by updateTrackList.
        trackAdapter = new TrackListAdapter(this);
        updateTrackList();
        Animation panel = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.flyin);

        findViewById(ResourceHelper.getInstance(this).findViewId(10992)).setAnimation(panel);
        panel.start();
    }

    /**
     * Sort order 0 keeps trackIds as stored and 1 reverses them, so [7, 3, 9] becomes [9, 3, 7];
     * any other value leaves the visible list empty. Setting the adapter again makes the list
     * redraw from visibleTrackIds.
     */
    private void updateTrackList() {
        final int sort = drawer.loadSortOrder();
        visibleTrackIds.clear();

        if (sort == 0) {
            visibleTrackIds.addAll(trackIds);
        } else if (sort == 1) {
            for (int i = trackIds.size() - 1; i >= 0; --i) {
                visibleTrackIds.add(trackIds.get(i));
            }
        }

        final ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(trackAdapter);
    }

    @Override
    public final void onTrackChanged(MenuItemData selectedItem) {
        drawer.handleMenuAction(selectedItem.getActionId());
    }

    @Override
    public final void onStringSelected(String selectedString, int requestCode) {
         CTrackInfo.debugLog();

        if (requestCode == 39) {
            setResult(999, AppUtils
                    .buildTrackIntent(selectedString));
            finish();
        }

        // Request 41 returns 1006 with resultIntent and closes the screen.
        if (requestCode == 41) {

             CTrackInfo.debugLog();

            com.android.vending.licensing.b.a(this.prefs, "prefKeyTimer", false);
            setResult(1006, resultIntent);
            finish();

        } else {

            // Request 0 only re-applies the sort order, using the ids already loaded.
            if (requestCode == 0) {
                updateTrackList();

            } else if (requestCode == 2) {

                // Request 2 re-counts and reloads every id the same way populateUi does, including
                // the -1 placeholders and the empty-list exit, before it refreshes the list.
                trackCount = commandFramework
                        .Pellatia_Command_GetTrackCount(this.playListId,
                                this.playListName);

                if (trackCount <= 0) {

                     CTrackInfo.debugLog();

                    Toast.makeText(
                            this,
                            String.format(ResourceHelper.getString(13499),
                                    this.playListName),
                            Toast.LENGTH_SHORT).show();
                    if (this.playListId != 9) {
                        setResult(-555);
                        finish();
                    }

                }

                int aValTmp = 0;
                int[] aVal = new int[1];
                int[] iCount = new int[1];

                // Save track IDs.
                trackIds.clear();
                for (int i = 0; i < trackCount; i++) {

                    aValTmp = commandFramework
                            .Pellatia_Command_GetTrackList(this.playListId,
                                    this.playListName, i, 1, aVal, iCount);

                    if (aValTmp >= 0) {
                        trackIds.add(Integer.valueOf(aVal[0]));
                    } else {
                        trackIds.add(Integer.valueOf(-1));
                    }

                }
                updateTrackList();
            } else if (requestCode == 3) {
                // Request 3 passes the selected string to CTrackInfo.launchExternalPlayer.
                CTrackInfo.launchExternalPlayer(this, prefs, selectedString);
            } else if (requestCode == 5) {
                // Request 5 creates a track playlist named by the string and shows the drawer's
                // status toast with the result.
                drawer.showStatusToast(selectedString, drawer.createTrackPlaylist(selectedString));
            }

            boolean isPlaying = AudioService
                    .isPlaybackOn(this.prefs);

            // The resume bar is refreshed after a reload when playback is off, and always for
            // request 40.
            if (((requestCode == 2) && (!isPlaying))
                    || (requestCode == 40)) {
                ResumeBar.updateResumeBar(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder sb3 = new StringBuilder(
                "TrackListUI::onActivityResult:: Start, reqCode=");
        sb3.append(requestCode).append(", ResultCode=")
                .append(resultCode);

         CTrackInfo.debugLog();

        if (requestCode == 9994) {
            if (resultCode == 1009)
                drawer.buildMainMenu();

        } else {
            // RESULT_CANCELED, and -555, the result populateUi sets for an empty list, both leave
            // as 1010.
            if ((resultCode == RESULT_CANCELED) || (resultCode == -555)) {
                setResult(1010, data);
                finish();
            }

            if (resultCode == 1006) {

                 CTrackInfo.debugLog();

                Intent intent = new Intent();

                setResult(1006, intent);
                finish();

            } else if (resultCode == 999) {
                setResult(resultCode, data);
                finish();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawer.dismissMenu();
        populateUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyOrientation(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!AudioService.isRunning()) {

             CTrackInfo.debugLog();

            finish();
        }

        ResourceHelper.getInstance(this);

        Intent intent = getIntent();
        playListId = intent.getIntExtra("PlayListId", 0);
        playListName = intent.getStringExtra("PlayListName");

        this.drawer = new AppUtils(1, this);

        this.drawer.setMenuListener(this);
        this.drawer.setInflater(getLayoutInflater());
        this.drawer.setMenuCallback(this);
        this.drawer.markDirty();
        this.drawer.setPortraitColumns(5);
        this.drawer.setLandscapeColumns(5);
        this.drawer.buildMainMenu();

        // commandFramework and trackInfo are set here, before onResume calls populateUi, which
        // depends on both.
        commandFramework = AudioService.obtainFramework(this);

        trackInfo = new CTrackInfo();

        // Each of the five quick-action items gets a title, an icon and its own click listener,
        // which is built with this activity.
        this.firstMenuItem = new ActionItem();
        this.firstMenuItem.setTitle(ResourceHelper.getString(13389));

        this.firstMenuItem.setIcon(ResourceHelper.getInstance(this)
                .getDrawable(2272));

        this.firstMenuItem.setClickListener(new PageLoadClickListener(this));

        this.secondMenuItem = new ActionItem();
        this.secondMenuItem.setTitle(ResourceHelper.getString(13393));

        this.secondMenuItem.setIcon(ResourceHelper.getInstance(this)
                .getDrawable(2267));

        this.secondMenuItem
                .setClickListener(new SelectTrackClickListener(this));

        this.thirdMenuItem = new ActionItem();
        this.thirdMenuItem.setTitle(ResourceHelper.getString(13178));

        this.thirdMenuItem.setIcon(ResourceHelper.getInstance(this)
                .getDrawable(2313));

        this.thirdMenuItem.setClickListener(new TrackActionClickListener(this));

        this.fourthMenuItem = new ActionItem();
        this.fourthMenuItem.setTitle(ResourceHelper.getString(13325));

        this.fourthMenuItem.setIcon(ResourceHelper.getInstance(this)
                .getDrawable(2284));

        TrackSelectClickListener localTrackSelectClickListener = new TrackSelectClickListener(
                this);

        this.fourthMenuItem.setClickListener(localTrackSelectClickListener);

        this.fifthMenuItem = new ActionItem();
        this.fifthMenuItem.setTitle(ResourceHelper.getString(
                13376));

        this.fifthMenuItem.setIcon(ResourceHelper.getInstance(this).getDrawable(
                2292));

        PlaylistAddClickListener localPlaylistAddClickListener = new PlaylistAddClickListener(
                this);

        this.fifthMenuItem.setClickListener(localPlaylistAddClickListener);

        ActionItem.applyPreferences(this.prefs, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        if (keyCode == 82) {
            this.drawer.toggleMenu(findViewById(android.R.id.list));
            ret = true;
        } else {
            if (keyCode == 4) {

                if (this.drawer.isMenuShowing()) {
                    this.drawer.dismissMenu();
                    return true;
                }

                if ((this.listMenu != null)
                        && (this.listMenu.isPopupShowing())) {
                    this.listMenu.dismissPopup();
                    return true;
                }

                if ((this.popupMenu != null)
                        && (this.popupMenu.popupWindow.isShowing())) {
                    this.popupMenu.dismiss();
                    return true;
                }

                View v = findViewById(ResourceHelper.getInstance(this)
                        .findViewId(10992));

                v.setVisibility(View.VISIBLE);

                v.bringToFront();

                // The flip is centred on half the screen width and height; it runs for 300 ms with
                // a decelerating curve, and fillAfter keeps the view in its final state.
                FlipRotationAnimation aa = new FlipRotationAnimation(CTrackInfo
                        .getScreenWidth(getApplicationContext()) / 2,
                        CTrackInfo.getScreenHeight(getApplicationContext()) / 2);
                aa.setDuration(300L);
                aa.setFillAfter(true);
                aa.setInterpolator(new DecelerateInterpolator());

                v.startAnimation(aa);
                ResumeBar.releaseSeekBar();

            }

            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onListItemClick(ListView listView, View view,
                                   int selectedIndex, long id) {
         CTrackInfo.debugLog();

        resultIntent = new Intent();

        String packageName = getPackageName();

        PreferenceManager
                .getDefaultSharedPreferences(this);

        int playerTab = this.playListId;
        resultIntent.setClassName(packageName, CTrackInfo.getPlayerUiClassName());
        resultIntent.putExtra("PlayListId", this.playListId);
        resultIntent.putExtra("PlayListName", this.playListName);

        TrackViewHolder holder = (TrackViewHolder) view.getTag();

        resultIntent.putExtra("TrackTitle", holder.titleText.getText());
        resultIntent.putExtra("CallFromNotification", 0);

        final int sort = drawer.loadSortOrder();
        if (sort == 0) {
            resultIntent.putExtra("IndexNo", selectedIndex);
        } // Descending
        else {
            // A descending list maps its position back to framework order; with 10 tracks,
            // clicking position 2 sends index 7.
            resultIntent.putExtra("IndexNo", trackCount - selectedIndex - 1);
        }

        setResult(999, resultIntent);
        finish();
    }

    @Override
    protected void onPause() {
        // An open drawer menu is dismissed before the activity leaves the foreground.
        if (drawer.isMenuShowing())
            drawer.dismissMenu();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The search reset and the listener and callback registration happen before populateUi
        // rebuilds the screen; super.onResume runs last.
        searchMusic.resetSearch();
        searchMusic.setListener(this);
        AudioService.setUiCallback(this);

        AppUtils.applyOrientation(this);
        PreferencesUI.applyTheme(this);
        populateUi();
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        com.android.vending.licensing.b
                .a(this.prefs, "bBusyinBuildDB", true);

        // Shows an indeterminate progress dialog and passes it to a DatabaseBuildTask on a new
        // thread, then lets the default search proceed.
        ProgressDialog pd = ProgressDialog.show(this, "",
                ResourceHelper.getString(13440), true);

        new Thread(new DatabaseBuildTask(this, pd)).start();
        return super.onSearchRequested();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

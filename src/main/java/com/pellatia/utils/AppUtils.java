/*
 * Gathers static Android helpers for screen buttons, orientation, ringtones, store and browser
 * links, sharing and notification intents, together with an instance-based popup menu and dialog
 * controller tied to one Context. An instance collects MenuItemData entries in items through the
 * build and add methods, refreshMenu hands that same list to menuItems, and showMenu lays
 * menuItems out as a grid in a PopupWindow at the bottom of the screen, using the portrait or
 * landscape column count. handleMenuAction turns an action id into a dialog, an activity started
 * for a result, or a toast, and several dialogs pass user input back through listener objects that
 * hold this instance. Playlist and favorite work goes through the CCommandFramework that
 * AudioService.obtainFramework returns. loadPlaylists stores track ids before showFavoritesDialog
 * opens, and createTrackPlaylist later reads those ids.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.library.AudioService;
import com.pellatia.library.ShareHelper;
import com.pellatia.menu.MainMenuButton;
import com.pellatia.playerui.PlayerUI;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static members work on whatever Activity or Context they are given. Most instance methods read
 * the context field, so they need an instance built with the two-argument constructor. The menu
 * state below belongs to each instance, and showMenu, setItems and dismissMenu synchronize on it.
 */
public final class AppUtils {
    public static boolean debugFlag					= false;
    /**
     * Longest value joinTruncated keeps whole: 0x11 is 17 characters, and a longer value is cut to
     * 17 and given an ellipsis.
     */
    private static final int	MAX_MENU_FILENAME_LEN	= 0x11;

    /**
     * String resource ids that getLabel looks up, so valid label indices run from 0 to 4; any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    public static int[] labelIds = new int[] {
        13263, 13298, 13297, 13300, 13299
    };

    /**
     * The working menu list that the build and add methods fill. It is never reassigned, so after
     * refreshMenu, menuItems refers to this same object, and later adds or removes show up the
     * next time the popup is built.
     */
    private ArrayList			items					= new ArrayList();
    /**
     * True from showMenu until dismissMenu. While it is set, setItems refuses a new list and
     * refreshMenu skips the call.
     */
    private boolean				menuShowing;
    boolean dirty;
    private LayoutInflater		inflater				= null;
    private int					landscapeColumns;
    /**
     * Created by showMenu only when null and cleared by dismissMenu, so each reopening builds a
     * fresh grid from the current list and screen shape.
     */
    private PopupWindow			popup					= null;
    /**
     * The list showMenu renders. It is assigned only through setItems, so it stays null until
     * refreshMenu has run once.
     */
    private ArrayList			menuItems;
    private boolean				restricted;
    long timestamp							= 0;
    private boolean				defaultEnabled;
    private UrlInputDialogListener		urlInputListener;
    /**
     * Checked flags and entries for the save dialog in handleMenuAction case 6. choices comes from
     * setChoices, and checkedChoices is rebuilt each time that dialog opens.
     */
    boolean[]					checkedChoices;
    CharSequence[] choices;

    Context				context;
    int						selectedIndex;
    ResultCallback	menuCallback			= null;
    /**
     * Text pre-filled into the input dialogs. handleMenuAction case 5 overwrites it with a
     * generated unique favorite name before opening showUrlDialog.
     */
    private String				urlText					= "";
    int							modeK;
    int							modeL;
    int							modeF;
    int							modeE;
    /**
     * Copy of the track ids that createPlaylist and createTrackPlaylist pass to the framework.
     * setPlaylistTrackIds fills it, and playlistCount gives how many entries are valid.
     */
    private int[]				playlistTrackIds;
    private int					playlistCount			= 0;
    private int					portraitColumns;
    int							sortOrder;
    OnStringSelectedListener	menuListener;
    private int					pageCount;
    Handler				handler					= new ResultHandler(this);

    /**
     * Saved favorite names as last read from the framework. showFavoritesDialog puts a fixed entry
     * at index 0 before them, which is why createTrackPlaylist starts its search at 1;
     * uniqueFavoriteName refills the list with the names only.
     */
    ArrayList					favoriteNames			= new ArrayList();
    int							modeI;
    private int					trackId;
    private boolean				negativeEnabled			= false;
    /**
     * Positions in items recorded by the add methods, so the matching update or toggle method can
     * find the entry again; -1 means nothing was recorded. These are plain indices, so inserting
     * or removing entries ahead of one moves its entry away from the stored position.
     */
    private int					dynamicItemIndex		= -1;
    private int					addToPlaylistIndex		= -1;
    private int					editIndex				= -1;
    private int					favoriteItemIndex		= -1;
    private boolean				dynamicItemAdded		= false;
    private int					extraItemIndex			= -1;
    private boolean				hasSpecialItems			= false;
    /**
     * Set to -1 by the no-argument constructor. The value 2 makes handleMenuAction case 1 pass
     * EnableCodecFlag 0 whatever the playback state, and makes case 2 take the restriction from
     * defaultEnabled instead of the playback state.
     */
    private int					sourceType;

    /**
     * Leaves context null, so this instance suits only members that touch neither context nor the
     * framework.
     */
    public AppUtils()
    {
        sourceType = -1;
    }

    /**
     * Reads the saved sort order at once, so inContext must be non-null. Many methods cast context
     * to Activity, so an Activity is expected here.
     */
    public AppUtils(int inSourceType, Context inContext)
    {
        sourceType = inSourceType;
        context = inContext;
        sortOrder = loadSortOrder();
        menuListener = null;
    }

    public static void reservedE() {
    }

    public static void reservedF() {
    }

    /**
     * Appends 0, 1, 2 and so on to base until the result matches none of the first inCount names,
     * ignoring case. With base Favorite_List_ and the names favorite_list_0 and Favorite_List_1,
     * it rejects 0 and 1 and returns Favorite_List_2. The loop always ends, because at most
     * inCount suffixes can clash. inCount must not exceed the array length, and no name may be
     * null.
     */
    static String uniqueName(String base, String[] inNames, int inCount)
    {
        int num = 0;
        do {
            boolean dupNameFound = false;
            for (int i = 0; i < inCount; i++) {
                if (inNames[i].compareToIgnoreCase(base + String.valueOf(num)) == 0) {
                    dupNameFound = true;
                }
            }

            if (!dupNameFound) {
                return base + String.valueOf(num);
            } else {
                num++;
            }
        } while (true);
    }

    public static void pressBack(Activity act)
    {
        // Sends a down event and then an up event for key code 4, KeyEvent.KEYCODE_BACK, so the
        // activity receives a complete Back key press rather than a key held down.
        act.dispatchKeyEvent(new KeyEvent(0, 4));
        act.dispatchKeyEvent(new KeyEvent(1, 4));
    }

    public static void setupExtraMenuButton(Activity act, MainMenuButton mmb)
    {
        // The button is optional in the layout; when it is missing, the method does nothing. Large
        // screens get a different background drawable id from other screens.
        ImageButton butOptMenu = (ImageButton)act.findViewById(R.id.generic_ib_extraMenu);
        if (butOptMenu != null) {
            butOptMenu.setOnClickListener(mmb);
            if (!CTrackInfo.isLargeScreen(act)) {
                butOptMenu.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2249));
            } else {
                butOptMenu.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2251));
            }

            butOptMenu.setVisibility(View.VISIBLE);
        }
    }

    public static void applyOrientation(Context context)
    {
        // The saved preference is compared, ignoring case, with entries of the sapOrientation
        // array. Entry 2 requests portrait (1), entry 1 requests landscape (0), and anything else,
        // including the default entry 0, requests unspecified (-1). The context must be an
        // Activity because of the casts.
        SharedPreferences prefSettings = PreferenceManager.getDefaultSharedPreferences(context);
        String orientValues[] = context.getResources().getStringArray(R.array.sapOrientation);
        String curOrientation = prefSettings.getString("prefKeyOrientation", orientValues[0]);
        String logString = "COptionMenu::setOrientation, Current Orientation="
                               + context.getResources().getConfiguration().orientation + ". ";
        if (curOrientation.equalsIgnoreCase(orientValues[2])) {
            ((Activity)context).setRequestedOrientation(1);
            CTrackInfo.debugLog();
            logString = logString + "Requested Portrait";
        } else if (curOrientation.equalsIgnoreCase(orientValues[1])) {
            ((Activity)context).setRequestedOrientation(0);
            CTrackInfo.debugLog();
            logString = logString + "Requested landscape";
        } else {
            ((Activity)context).setRequestedOrientation(-1);
            CTrackInfo.debugLog();
            logString = logString + "Reqested Unspecified";
        }

        ResourceHelper.refresh(context);
        CTrackInfo.debugLog();
    }

    public static void setAsRingtone(Context context, int inTrackId, String inTitle)
    {
        CCommandFramework cmdEngine = new CCommandFramework();
        // The framework string for info code 10 serves as the file path, both as the _data column
        // and as the key for choosing the MediaStore table.
        String track_path = cmdEngine.Pellatia_Command_GetTrackInfo(inTrackId, 10, "");
        ContentValues values = new ContentValues();
        values.put("_data", track_path);
        values.put("title", inTitle);
        values.put("mime_type", "audio/mpeg");
        values.put("artist", inTitle);
        String message = String.format(ResourceHelper.getString(13190), new Object[] {inTitle});
        values.put("is_ringtone", Boolean.valueOf(true));
        values.put("is_alarm", Boolean.valueOf(false));
        values.put("is_notification", Boolean.valueOf(false));
        values.put("is_music", Boolean.valueOf(false));
        // Any row already registered for the same path is deleted first, so the insert below
        // leaves exactly one row with the ringtone flags rather than a second row for the file.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(track_path);
        String s = "_data=?";
        context.getContentResolver().delete(uri, s, new String[] {track_path});
        Uri newUri = context.getContentResolver().insert(uri, values);
        // Type 1 is RingtoneManager.TYPE_RINGTONE, so the inserted content URI becomes the default
        // ringtone. The toast text was formatted from the title earlier.
        RingtoneManager.setActualDefaultRingtoneUri(context, 1, newUri);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * There is no exception handling here: if no activity can show the URI, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void openBrowser(Context inContext, Uri uri)
    {
        Intent showWebPage = new Intent();
        showWebPage.setAction("android.intent.action.VIEW");
        showWebPage.addCategory("android.intent.category.BROWSABLE");
        showWebPage.setData(uri);
        inContext.startActivity(showWebPage);
    }

    /**
     * Tries the store app through a market: URI first, and falls back to the web details page for
     * the same package when no activity handles that scheme.
     */
    public static void openMarketApp(Context inContext, String inPackageName)
    {
        Intent maintent = new Intent("android.intent.action.VIEW");
        maintent.setData(Uri.parse("market://details?id=" + inPackageName));

        try {
            inContext.startActivity(maintent);
        } catch (ActivityNotFoundException e) {
            AppUtils.openBrowser(inContext, Uri.parse("https://play.google.com/store/apps/details?id=" + inPackageName));
        }
    }

    /**
     * Splits a notification string on CTrackInfo.STR_FIELD_SEPARATOR, which String.split treats as
     * a regular expression, and copies five fields into extras. For the fields 1, 7, Rock, 3,
     * Song, the intent gets CallFromNotification 1, PlayListId 7, PlayListName Rock, IndexNo 3 and
     * TrackTitle Song. With fewer than five fields, an intent without extras comes back. Fields
     * past the fifth are ignored, and a non-numeric field 0, 1 or 3 throws NumberFormatException.
     */
    public static Intent buildTrackIntent(String notificationTrackString)
    {
        Intent TrackDetailintent = new Intent();
        String[] parts = notificationTrackString.split(CTrackInfo.STR_FIELD_SEPARATOR);
        if (parts.length < 5) {
            CTrackInfo.debugLog();
        } else {
            TrackDetailintent.putExtra("TrackTitle", parts[4]);
            TrackDetailintent.putExtra("CallFromNotification", Integer.parseInt(parts[0]));
            TrackDetailintent.putExtra("IndexNo", Integer.parseInt(parts[3]));
            TrackDetailintent.putExtra("PlayListName", parts[2]);
            TrackDetailintent.putExtra("PlayListId", Integer.parseInt(parts[1]));
        }

        return TrackDetailintent;
    }

    /**
     * GONE also frees the button's layout space. A layout without the button is left alone.
     */
    public static void hideOptionButton(Activity act)
    {
        ImageButton butOptMenu = (ImageButton)act.findViewById(R.id.generic_ib_optionMenu);
        if (butOptMenu != null) {
            butOptMenu.setVisibility(View.GONE);
        }
    }

    public static void hideExtraButton(Activity act)
    {
        ImageButton butOptMenu = (ImageButton)act.findViewById(R.id.generic_ib_extraMenu);
        if (butOptMenu != null) {
            butOptMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the framework with last argument 1, the path createTrackPlaylist takes when the name
     * already belongs to a saved favorite. It maps the result: negative gives -1, zero gives 2 and
     * positive gives 3. These codes differ from the 4 that createTrackPlaylist returns for a new
     * list, so callers can tell the cases apart.
     */
    private int createPlaylist(String playlistName)
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        int result = cmdEngine.Pellatia_Command_CreateCustomPlayList(14, playlistName, playlistTrackIds, playlistCount, 1);
        if (result < 0) {
            return -1;
        } else if (result == 0) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Reads the saved favorite names for list code 14 and stores them in favoriteNames without the
     * fixed first entry that showFavoritesDialog adds. It then returns the first base-plus-number
     * name not among them.
     */
    private String uniqueFavoriteName(String base)
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        int[] nameLength = new int[1];
        String[] stringList = cmdEngine.Pellatia_Command_GetFavoriteCount(14, nameLength, null);
        favoriteNames.clear();
        for (int i = 0; i < nameLength[0]; i++) {
            favoriteNames.add(stringList[i]);
        }

        return uniqueName(base, stringList, nameLength[0]);
    }

    public static String getLabel(int index)
    {
        return ResourceHelper.getString(labelIds[index]);
    }

    /**
     * Appends at the end without calling refreshMenu. Once refreshMenu has shared items as
     * menuItems, the new entry still appears the next time the popup is built.
     */
    public final void addRepeatItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13448));
        item.setIcon(2308);
        item.setCommandId(37);
        items.add(item);
    }

    public final void addShuffleItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13444));
        item.setIcon(2307);
        item.setCommandId(38);
        items.add(item);
    }

    public final void addEqualizerItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13408));
        item.setIcon(2299);
        item.setCommandId(40);
        items.add(item);
    }

    /**
     * A negative trackId only produces a toast. Otherwise the rating screen starts with request
     * code 9988, so its result returns to the context activity's onActivityResult under that code.
     */
    public final void openRateTrack()
    {
        if (trackId < 0) {
            Toast.makeText(context, String.format(ResourceHelper.getString(13498)), Toast.LENGTH_SHORT).show();
        } else {
            Intent numberPickerIntent = new Intent();
            numberPickerIntent.setClassName(context.getPackageName(), "com.pellatia.library.RateTrackUI");
            numberPickerIntent.putExtra("lptTrackId", trackId);
            ((Activity)context).startActivityForResult(numberPickerIntent, 9988);
        }
    }

    public final void addDeleteItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13438));
        item.setIcon(2306);
        item.setCommandId(41);
        items.add(item);
    }

    /**
     * Once this flag is set, buildMainMenu leaves out its sort entry; nothing here clears it
     * again.
     */
    public final void markSpecialItems()
    {
        hasSpecialItems = true;
    }

    public final void addSearchItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13239));
        item.setIcon(2280);
        item.setCommandId(42);
        items.add(item);
    }

    public final void addShareItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13348));
        item.setIcon(2279);
        item.setCommandId(43);
        items.add(item);
    }

    /**
     * Reads the stored order with a default of 0, caches it in sortOrder and returns it. sortList
     * and handleMenuAction call this each time, so a changed preference takes effect at once.
     */
    public final int loadSortOrder()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        sortOrder = pref.getInt("prefKeySortOrder", 0);
        return sortOrder;
    }

    /**
     * Assumes the layout has the back button, since the found view is used without a null check.
     * The click listener wraps the activity.
     */
    public static void setupBackButton(Activity act)
    {
        ImageButton butWidgetBack = (ImageButton)act.findViewById(R.id.generic_ib_back);
        if (!CTrackInfo.isLargeScreen(act)) {
            butWidgetBack.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2227));
        } else {
            butWidgetBack.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2229));
        }

        butWidgetBack.setOnClickListener(new ActivityClickListener(act));
    }

    /**
     * Same fallback scheme as openMarketApp: a market search for the given text, and a web page in
     * the browser when no store app handles the URI.
     */
    public static void searchMarket(Context inContext, String inPackageName)
    {
        String packageName = "market://search?q=" + inPackageName;
        Intent maintent = new Intent("android.intent.action.VIEW");
        maintent.setData(Uri.parse(packageName));

        try {
            inContext.startActivity(maintent);
        } catch (ActivityNotFoundException e) {
            AppUtils.openBrowser(inContext, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        }
    }

    /**
     * Shows the language choice when prefix is the language packages' prefix, else the skin
     * choice. The context gets the choice through onStringSelected, with code 35 or 24.
     */
    public void selectResourcePackage(String prefix)
    {
        ResourceHelper helper = ResourceHelper.getInstance(context);
        if (prefix.equals(LanguageManager.langPackagePrefix)) {
            // Both branches cast context to Activity and do nothing when the helper reports the
            // action as unavailable.
            if (helper.isSecondActionAvailable())
                helper.runSecondAction((Activity) context);
        } else if (helper.isFirstActionAvailable()) {
            helper.runFirstAction((Activity) context);
        }
    }

    /**
     * Unlike hideOptionButton, this assumes the button exists. It makes the button visible and
     * wires it to a MenuKeyClickListener for the activity.
     */
    public static void setupOptionButton(Activity act)
    {
        ImageButton butOptMenu = (ImageButton)act.findViewById(R.id.generic_ib_optionMenu);
        if (!CTrackInfo.isLargeScreen(act)) {
            butOptMenu.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2237));
        } else {
            butOptMenu.setBackgroundDrawable(ResourceHelper.getInstance(act).getDrawable(2239));
        }

        butOptMenu.setVisibility(View.VISIBLE);
        butOptMenu.setOnClickListener(new MenuKeyClickListener(act));
    }

    /**
     * Builds the popup only when none exists, so a second call while one is open changes nothing.
     * The flag is set before the empty check, so an empty list leaves menuShowing true with
     * nothing on screen, and the next toggleMenu call goes to dismissMenu. setInflater, a positive
     * column count for the current orientation and an earlier refreshMenu are needed before this
     * runs.
     */
    private synchronized void showMenu(View parent)
    {
        menuShowing = true;
        int menuSize = menuItems.size();
        if (menuSize <= 0) {
            return;
        }

        if (popup == null) {
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Orientation is judged from the display size rather than the configuration: wider
            // than tall counts as landscape and selects landscapeColumns.
            boolean isLandscape = width > height;
            int bgColor = ResourceHelper.getInstance(context).getColor(4517);
            int realColumns = portraitColumns;
            View layout = inflater.inflate(R.layout.custom_menu, null);
            layout.setBackgroundColor(bgColor);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The popup is not focusable, and it is
            // shown at gravity 80, Gravity.BOTTOM, before its rows are filled in.
            popup = new PopupWindow(layout, -1, -2, false);
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            width = display.getWidth();
            popup.setWidth(width);
            popup.showAtLocation(parent, 80, 0, 0);
            if (isLandscape) {
                realColumns = landscapeColumns;
            }

            // pageCount holds the number of table rows: the item count divided by the columns,
            // rounded up. With 7 items and 3 columns that gives 3 rows of 3, 3 and 1. With 2 items
            // and 3 columns, the grid shrinks to one row of 2 columns, so each cell gets half the
            // width.
            if (menuSize < realColumns) {
                pageCount = 1;
                realColumns = menuSize;
            } else {
                pageCount = menuSize / realColumns;
                if (menuSize % realColumns != 0) {
                    pageCount++;
                }
            }

            TableLayout layoutTable = (TableLayout)layout.findViewById(R.id.custom_menu_table);
            layoutTable.removeAllViews();
            // Each cell gets an equal share of the screen width. applyDimension with unit 1,
            // COMPLEX_UNIT_DIP, converts that share to pixels as if it were dp, and the result is
            // capped back to the share. For example, 720 px over 3 columns gives 240, which
            // becomes 480 at density 2 and is capped to 240.
            int max_width = width / realColumns;
            int new_width = (int)TypedValue.applyDimension(1, max_width, context.getResources().getDisplayMetrics());
            if (new_width > max_width) {
                new_width = max_width;
            }

            for (int i = 0; i < pageCount; i++) {
                TableRow menu_row = new TableRow(context);
                menu_row.setLayoutParams(new WindowManager.LayoutParams(-1, -2));
                // The second condition ends the last row early: with 7 items and 3 columns, row 2
                // holds only index 6.
                for (int j = 0; j < realColumns && i * realColumns + j < menuSize; j++) {
                    MenuItemData item = (MenuItemData)menuItems.get(i * realColumns + j);
                    View child = inflater.inflate(R.layout.custom_menu_item, null);
                    child.setBackgroundDrawable(ResourceHelper.getInstance(context).getDrawable(2080));
                    TextView item_text = (TextView)child.findViewById(R.id.custom_menu_item_caption);
                    item_text.setMaxWidth(new_width);
                    item_text.setText(item.getTitle());
                    item_text.setTextColor(ResourceHelper.getInstance(context).getColor(4498));
                    ImageView item_icon = (ImageView)child.findViewById(R.id.custom_menu_item_icon);
                    item_icon.setImageDrawable(ResourceHelper.getInstance(context).getDrawable(item.getIcon()));
                    // Each cell's click listener carries its own MenuItemData, so the action does
                    // not depend on the cell's position in the grid.
                    child.setOnClickListener(new ActionClickListener(this, item));
                    menu_row.addView(child);
                }

                layoutTable.addView(menu_row);
            }
        }
    }

    /**
     * Replaces the list with the About entry alone and shares it through refreshMenu.
     */
    public final void rebuildMenu()
    {
        if (items != null) {
            items.clear();
        }

        addAboutItem();
        refreshMenu();
    }

    /**
     * A new detached View serves only as the anchor argument for ShareHelper.showShareMenu. The
     * subject, text, MIME type and SMS body are passed through unchanged.
     */
    public static void sendMessage(Context context, String stringExtra1, String stringExtra2, String filePath, String addMsg, String type)
    {
        View v = new View(context);
        ShareHelper share = new ShareHelper(context, filePath);
        share.setSubject(stringExtra1);
        share.setText(stringExtra2);
        share.setMimeType(type);
        share.setSmsBody(addMsg);
        share.showShareMenu(v);
    }

    /**
     * Holds the same lock as showMenu and dismissMenu, so the list cannot be swapped in the middle
     * of their flag changes. It stores the reference, not a copy.
     */
    private synchronized void setItems(ArrayList array) throws Exception
    {
        if (menuShowing) {
            throw new Exception("Menu list may not be modified while menu is displayed.");
        }

        menuItems = array;
    }

    public final void addPlayItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13172));
        item.setIcon(2295);
        item.setCommandId(1);
        items.add(item);
    }

    public final void setTrackId(int trackId1)
    {
        trackId = trackId1;
    }

    public final void setNegativeEnabled(boolean flag)
    {
        negativeEnabled = flag;
    }

    public final void addAboutItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13156));
        item.setIcon(2270);
        item.setCommandId(4);
        items.add(item);
    }

    /**
     * Scanning runs on a new RescanThread, so the call returns at once. inModeE goes to that
     * thread along with this instance.
     */
    public final void rescanLibrary(int inModeE)
    {
        Thread scanner = new RescanThread(this, "rescan", inModeE);
        scanner.start();
    }

    public final void shareTrack(String inFileName)
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        String filepath = cmdEngine.Pellatia_Command_GetTrackInfo(trackId, 10, "");
        if (trackId < 0) {
            Toast.makeText(context, String.format(ResourceHelper.getString(13498)), Toast.LENGTH_SHORT).show();
        } else {
            sendMessage(context, "", "", filepath, inFileName, "audio/*");
        }
    }

    /**
     * isAdded true removes the pair of entries at dynamicItemIndex when they are present, and
     * false inserts them when absent. dynamicItemAdded stops repeated calls from doing either
     * twice. A true call with no recorded index returns at once.
     */
    public final void toggleDynamicItem(boolean isAdded)
    {
        if (isAdded && dynamicItemIndex == -1) {
            return;
        }

        if (isAdded) {
            if (dynamicItemAdded) {
                // Two removals at the same index take out two neighbouring entries, because the
                // list shifts left after the first.
                items.remove(dynamicItemIndex);
                items.remove(dynamicItemIndex);
                dynamicItemAdded = false;
            }
        } else {
            if (!dynamicItemAdded) {
                // Both inserts use the same index, so the bookmark entry ends up just ahead of the
                // dynamic entry. With an index of -1, both are appended, and addBookmarkItem
                // records the bookmark's position.
                addDynamicItem(dynamicItemIndex);
                addBookmarkItem(dynamicItemIndex);
            }
        }
    }

    /**
     * Starts the lyrics screen with request code 9989, passing the track id, the title and the
     * Messenger as extras. A negative trackId only shows the toast.
     */
    public final void showLyrics(String metaTrackTitle, Messenger msnger)
    {
        if (trackId < 0) {
            Toast.makeText(context, String.format(ResourceHelper.getString(13498)), Toast.LENGTH_SHORT).show();
        } else {
            Intent lyricsIntent = new Intent();
            lyricsIntent.setClassName(context.getPackageName(), "com.pellatia.library.LyricsUI");
            lyricsIntent.putExtra("lptTrackId", trackId);
            lyricsIntent.putExtra("lptTitle", metaTrackTitle);
            lyricsIntent.putExtra("TempMsnger", msnger);
            ((Activity)context).startActivityForResult(lyricsIntent, 9989);
        }
    }

    /**
     * Clears the list, adds the sort entry (command 0) unless markSpecialItems was called, then
     * adds About and shares the list.
     */
    public final void buildMainMenu()
    {
        if (items != null) {
            items.clear();
        }

        if (!hasSpecialItems) {
            MenuItemData sortItem = new MenuItemData();
            sortItem.setTitle(ResourceHelper.getString(13175));
            sortItem.setIcon(2311);
            sortItem.setCommandId(0);
            items.add(sortItem);
        }

        addAboutItem();
        refreshMenu();
    }

    public final void setPortraitColumns(int inPortraitColumns)
    {
        portraitColumns = inPortraitColumns;
    }

    public final void buildSecondMenu()
    {
        if (items != null) {
            items.clear();
        }

        MenuItemData loadMenu = new MenuItemData();
        loadMenu.setTitle(ResourceHelper.getString(13434));
        loadMenu.setIcon(2305);
        loadMenu.setCommandId(5);
        items.add(loadMenu);
        addAboutItem();
        refreshMenu();
    }

    public final void setLandscapeColumns(int inLandscapeColumns)
    {
        landscapeColumns = inLandscapeColumns;
    }

    public final void searchMarketFor(String inPackageName)
    {
        AppUtils.searchMarket(context, inPackageName);
    }

    /**
     * Records the position the entry will take, items.size() before the add, so updateFavoriteItem
     * can change its icon later.
     */
    public final void addFavoriteItem(int resid)
    {
        favoriteItemIndex = items.size();
        MenuItemData playItem = new MenuItemData();
        playItem.setTitle(ResourceHelper.getString(13450));
        playItem.setIcon(resid);
        playItem.setCommandId(26);
        items.add(playItem);
    }

    /**
     * Adds the load, save and modify entries (commands 5, 6 and 16), then About, and shares the
     * list through refreshMenu.
     */
    public final void buildStandardMenu()
    {
        if (items != null) {
            items.clear();
        }

        MenuItemData loadMenu = new MenuItemData();
        loadMenu.setTitle(ResourceHelper.getString(13160));
        loadMenu.setIcon(2272);
        loadMenu.setCommandId(5);
        items.add(loadMenu);
        MenuItemData saveMenu = new MenuItemData();
        saveMenu.setTitle(ResourceHelper.getString(13165));
        saveMenu.setIcon(2278);
        saveMenu.setCommandId(6);
        items.add(saveMenu);
        MenuItemData modifyListMenu = new MenuItemData();
        modifyListMenu.setTitle(ResourceHelper.getString(13168));
        modifyListMenu.setIcon(2285);
        modifyListMenu.setCommandId(16);
        items.add(modifyListMenu);
        addAboutItem();
        refreshMenu();
    }

    /**
     * Changes the icon on the stored MenuItemData object in place. Removing and re-adding at the
     * same index puts that same object back in the same slot, so the list order does not change.
     */
    public final void updateFavoriteItem(int resid)
    {
        if (favoriteItemIndex != -1) {
            MenuItemData editItem = (MenuItemData)items.get(favoriteItemIndex);
            editItem.setIcon(resid);
            items.remove(favoriteItemIndex);
            items.add(favoriteItemIndex, editItem);
        }
    }

    /**
     * Resets the recorded positions and the dynamic flag because the list is cleared. The entry
     * with command 15 is added only when PlayerUI.licenseResult is not 4. Unlike the other build
     * methods, this one neither adds About nor calls refreshMenu, which leaves the list open for
     * the add methods that record positions in it. extraItemIndex keeps its earlier value.
     */
    public final void buildFullMenu()
    {
        if (items != null) {
            items.clear();
        }

        MenuItemData MenuItem;
        editIndex = -1;
        favoriteItemIndex = -1;
        addToPlaylistIndex = -1;
        dynamicItemIndex = -1;
        dynamicItemAdded = false;
        if (PlayerUI.licenseResult != 4) {
            MenuItem = new MenuItemData();
            MenuItem.setTitle(ResourceHelper.getString(13162));
            MenuItem.setIcon(2277);
            MenuItem.setCommandId(15);
            items.add(MenuItem);
        }

        MenuItem = new MenuItemData();
        MenuItem.setTitle(ResourceHelper.getString(13174));
        MenuItem.setIcon(2304);
        MenuItem.setCommandId(2);
        items.add(MenuItem);
        MenuItem = new MenuItemData();
        MenuItem.setTitle(ResourceHelper.getString(13169));
        MenuItem.setIcon(2275);
        MenuItem.setCommandId(44);
        items.add(MenuItem);
    }

    /**
     * Records the new entry's position in addToPlaylistIndex, the index that updateRateItem reads.
     */
    public final void addRateItem(int resid)
    {
        addToPlaylistIndex = items.size();
        MenuItemData rateItem = new MenuItemData();
        rateItem.setTitle(ResourceHelper.getString(13416));
        rateItem.setIcon(resid);
        rateItem.setCommandId(25);
        items.add(rateItem);
    }

    /**
     * Asks the framework how many entries list code 13 has and fetches that many track ids. It
     * stores a copy through setPlaylistTrackIds before opening the favorites dialog, so
     * createTrackPlaylist later finds the ids. A negative count throws NegativeArraySizeException
     * when the arrays are allocated.
     */
    public final void loadPlaylists()
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        int totalCount = cmdEngine.Pellatia_Command_GetTrackCount(13, "");
        int[] trackIds = new int[totalCount];
        int[] playlistLength = new int[totalCount];
        cmdEngine.Pellatia_Command_GetTrackList(13, "", 0, totalCount, trackIds, playlistLength);
        setPlaylistTrackIds(trackIds, totalCount);
        showFavoritesDialog();
    }

    /**
     * Appends an entry with command 20 and shares the list at once; addPrevItem uses the same
     * command id.
     */
    public final void addNextItem()
    {
        MenuItemData NextItem = new MenuItemData();
        NextItem.setTitle(ResourceHelper.getString(13183));
        NextItem.setIcon(2209);
        NextItem.setCommandId(20);
        items.add(NextItem);
        refreshMenu();
    }

    public final void updateRateItem(int resid)
    {
        if (addToPlaylistIndex != -1) {
            MenuItemData rateItem = (MenuItemData)items.get(addToPlaylistIndex);
            rateItem.setIcon(resid);
            items.remove(addToPlaylistIndex);
            items.add(addToPlaylistIndex, rateItem);
        }
    }

    public final void addPrevItem()
    {
        MenuItemData PrevItem = new MenuItemData();
        PrevItem.setTitle(ResourceHelper.getString(13182));
        PrevItem.setIcon(2203);
        PrevItem.setCommandId(20);
        items.add(PrevItem);
        refreshMenu();
    }

    public final void updateExtraItem(int resid)
    {
        if (extraItemIndex != -1) {
            MenuItemData extraItem = (MenuItemData) items.get(extraItemIndex);
            extraItem.setIcon(resid);
            items.remove(extraItemIndex);
            items.add(extraItemIndex, extraItem);
        }
    }

    public final void addLyricsItem(int resid)
    {
        editIndex = items.size();
        MenuItemData editItem = new MenuItemData();
        editItem.setTitle(ResourceHelper.getString(13323));
        editItem.setIcon(resid);
        editItem.setCommandId(27);
        items.add(editItem);
    }

    public final void setMenuListener(OnStringSelectedListener inFileSelectedListener)
    {
        menuListener = inFileSelectedListener;
    }

    /**
     * Skipped while the popup is showing, so a list change made then takes effect only after
     * dismissMenu and another refresh. The alert appears only if menuShowing turns true between
     * this check and the synchronized setItems.
     */
    public final void refreshMenu()
    {
        if (!menuShowing) {
            try {
                setItems(items);
            } catch (Exception e) {
                AlertDialog.Builder receipt = new AlertDialog.Builder(context);
                receipt.setTitle("Egads!");
                receipt.setMessage(e.getMessage());
                receipt.show();
            }
        }
    }

    public final boolean isMenuShowing()
    {
        return menuShowing;
    }

    /**
     * Clearing popup makes the next showMenu build a new grid, picking up changes to the list and
     * the orientation.
     */
    public final synchronized void dismissMenu()
    {
        menuShowing = false;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public final void buildPlaylistMenu()
    {
        if (items != null) {
            items.clear();
        }

        MenuItemData clearMenu = new MenuItemData();
        clearMenu.setTitle(ResourceHelper.getString(13170));
        clearMenu.setIcon(2286);
        clearMenu.setCommandId(11);
        items.add(clearMenu);
        MenuItemData editPlaylistMenu = new MenuItemData();
        editPlaylistMenu.setTitle(ResourceHelper.getString(13166));
        editPlaylistMenu.setIcon(2300);
        editPlaylistMenu.setCommandId(12);
        items.add(editPlaylistMenu);
        addAboutItem();
        refreshMenu();
    }

    /**
     * With -1 the entry is appended; any other index inserts it there and shifts later entries.
     * Either way dynamicItemAdded is set. Unlike addBookmarkItem, this never records
     * dynamicItemIndex.
     */
    public final void addDynamicItem(int index)
    {
        MenuItemData dynamicItem = new MenuItemData();
        dynamicItem.setTitle(ResourceHelper.getString(13363));
        dynamicItem.setIcon(2287);
        dynamicItem.setCommandId(32);
        if (index == -1) {
            items.add(dynamicItem);
        } else {
            items.add(index, dynamicItem);
        }

        dynamicItemAdded = true;
    }

    public final void addVolumeItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13389));
        item.setIcon(2298);
        item.setCommandId(28);
        items.add(item);
    }

    public final void addPanItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13380));
        item.setIcon(2294);
        item.setCommandId(29);
        items.add(item);
    }

    public final void addEffectsItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13365));
        item.setIcon(2288);
        item.setCommandId(30);
        items.add(item);
    }

    public final void addReverbItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13386));
        item.setIcon(2297);
        item.setCommandId(31);
        items.add(item);
    }

    public final void addDeleteOptionItem()
    {
        MenuItemData deleteItem = new MenuItemData();
        deleteItem.setTitle(ResourceHelper.getString(13178));
        deleteItem.setIcon(2313);
        deleteItem.setCommandId(13);
        items.add(deleteItem);
    }

    public final void addExtraItem()
    {
        extraItemIndex = items.size();
        MenuItemData extra = new MenuItemData();
        extra.setTitle(ResourceHelper.getString(13375));
        extra.setIcon(2291);
        extra.setCommandId(34);
        items.add(extra);
    }

    /**
     * Only the append case, -1, records dynamicItemIndex, as the bookmark's position. An explicit
     * index is used without being stored.
     */
    public final void addBookmarkItem(int index)
    {
        MenuItemData setBookmarkItem = new MenuItemData();
        setBookmarkItem.setTitle(ResourceHelper.getString(13384));
        setBookmarkItem.setIcon(2296);
        setBookmarkItem.setCommandId(33);
        if (index == -1) {
            dynamicItemIndex = items.size();
            items.add(setBookmarkItem);
        } else {
            items.add(index, setBookmarkItem);
        }

        dynamicItemAdded = true;
    }

    /**
     * Fetches the track's fields into a fresh CTrackInfo and lists each non-empty one in a
     * ListPopup, each line being a label string followed by the value. A nonzero result from the
     * main lookup shows an error toast and no dialog.
     */
    public final void showTrackInfo()
    {
        CCommandFramework cmd2Engine = AudioService.obtainFramework(context);
        ArrayList m_AlbumArtList = new ArrayList();
        CTrackInfo currentTrack = new CTrackInfo();
        currentTrack.reset();
        currentTrack.m_iTrackId = trackId;
        ListPopup dialog = new ListPopup(context, ResourceHelper.getString(13178));
        int playTrackResult = cmd2Engine.Pellatia_Command_GetTrackInfo(trackId, currentTrack);
        if (playTrackResult != 0) {
            Toast.makeText(context, ResourceHelper.getString(13500), Toast.LENGTH_SHORT).show();
        } else {
            if (currentTrack.m_sTitle.length() != 0) {
                dialog.addLine(ResourceHelper.getString(13466) + currentTrack.m_sTitle);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13466), currentTrack.m_sTitle));
            }

            if (currentTrack.m_sArtist.length() != 0) {
                dialog.addLine(ResourceHelper.getString(13459) + currentTrack.m_sArtist);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13459), currentTrack.m_sArtist));
            }

            if (currentTrack.m_sAlbum.length() != 0) {
                dialog.addLine(ResourceHelper.getString(13458) + currentTrack.m_sAlbum);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13458), currentTrack.m_sAlbum));
            }

            if (currentTrack.m_sGenre.length() != 0) {
                dialog.addLine(ResourceHelper.getString(13464) + currentTrack.m_sGenre);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13464), currentTrack.m_sGenre));
            }

            // Info code 19 returns a string that is listed only when non-empty.
            String curTrackAlbumUrl = cmd2Engine.Pellatia_Command_GetTrackInfo(trackId, 19, "");
            if (curTrackAlbumUrl.length() != 0) {
                dialog.addLine(ResourceHelper.getString(13462) + curTrackAlbumUrl);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13462), curTrackAlbumUrl));
            }

            // One int slot is reused for info codes 14, 15 and 16. Each call overwrites it, so
            // each check reads the value from the call just before it.
            int[] curTrackInfo = new int[1];
            cmd2Engine.Pellatia_Command_GetTrackInfo(trackId, 14, curTrackInfo);
            if (curTrackInfo[0] != 0) {
                dialog.addLine(String.format(ResourceHelper.getString(13465), new Object[] {
                    curTrackInfo[0] + ""
                }));
                m_AlbumArtList.add(String.format(ResourceHelper.getString(13465), new Object[] {
                    curTrackInfo[0] + ""
                }));
            }

            cmd2Engine.Pellatia_Command_GetTrackInfo(trackId, 15, curTrackInfo);
            if (curTrackInfo[0] != 0) {
                dialog.addLine(ResourceHelper.getString(13461) + curTrackInfo[0]);
                m_AlbumArtList.add(joinTruncated(ResourceHelper.getString(13461), curTrackInfo[0] + ""));
            }

            cmd2Engine.Pellatia_Command_GetTrackInfo(trackId, 16, curTrackInfo);
            // The code 16 value is divided by 1000 with integer division, so values below 1000 are
            // skipped: 245000 shows as 245, and 999 shows nothing.
            if (curTrackInfo[0] / 1000 != 0) {

                dialog.addLine(String.format(ResourceHelper.getString(13460), new Object[] {
                    curTrackInfo[0] / 1000 + ""
                }));
                m_AlbumArtList.add(String.format(ResourceHelper.getString(13460), new Object[] {
                    curTrackInfo[0] / 1000 + ""
                }));
            }

            dialog.show();
        }
    }

    /**
     * Opens or closes the popup according to menuShowing, which showMenu sets and dismissMenu
     * clears.
     */
    public final void toggleMenu(View parent)
    {
        if (menuShowing) {
            dismissMenu();
        } else {
            showMenu(parent);
        }
    }

    /**
     * Same in-place icon update as updateFavoriteItem, for the entry whose index addLyricsItem
     * stored in editIndex.
     */
    public final void updateLyricsItem(int resid)
    {
        if (editIndex != -1) {
            MenuItemData editItem = (MenuItemData)items.get(editIndex);
            editItem.setIcon(resid);
            items.remove(editIndex);
            items.add(editIndex, editItem);
        }
    }

    /**
     * A 20-character value keeps its first 17 characters and gets ..., while a value of exactly 17
     * is joined unchanged. The label is never shortened.
     */
    private static String joinTruncated(String label, String value)
    {
        if (value.length() > MAX_MENU_FILENAME_LEN) {
            return label + value.substring(0, MAX_MENU_FILENAME_LEN) + "...";
        }
        return label + value;
    }

    public final void markDirty()
    {
        dirty = true;
    }

    /**
     * Statuses 0 to 5 each pick their own message with fileName filled in. Status 5 is shown long
     * and the others short, and any other status shows nothing.
     */
    public final void showStatusToast(String fileName, int urlStatus)
    {
        if (urlStatus == 0) {
            Toast statusInfo1 = Toast.makeText(context, String.format(ResourceHelper.getString(13259), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo1.show();
        } else if (urlStatus == -1) {
            Toast statusInfo2 = Toast.makeText(context, String.format(ResourceHelper.getString(13255), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo2.show();
        } else if (urlStatus == 1) {
            Toast statusInfo3 = Toast.makeText(context, String.format(ResourceHelper.getString(13258), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo3.show();
        } else if (urlStatus == 2) {
            Toast statusInfo4 = Toast.makeText(context, String.format(ResourceHelper.getString(13254), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo4.show();
        } else if (urlStatus == 3) {
            Toast statusInfo5 = Toast.makeText(context, String.format(ResourceHelper.getString(13256), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo5.show();
        } else if (urlStatus == 4) {
            Toast statusInfo6 = Toast.makeText(context, String.format(ResourceHelper.getString(13257), new Object[] {
                fileName
            }), Toast.LENGTH_SHORT);
            statusInfo6.show();
        } else if (urlStatus == 5) {
            Toast statusInfo7 = Toast.makeText(context, String.format(ResourceHelper.getString(13191), new Object[] {
                fileName
            }), Toast.LENGTH_LONG);
            statusInfo7.show();
        }
    }

    public final OnStringSelectedListener getMenuListener()
    {
        return menuListener;
    }

    public final void setMenuCallback(ResultCallback inCallback)
    {
        menuCallback = inCallback;
    }

    public final void setUrlText(String inUrlText)
    {
        urlText = inUrlText;
    }

    public final void setInflater(LayoutInflater inInflater)
    {
        inflater = inInflater;
    }

    /**
     * An inMaxLength of 0 means no length filter, and a non-empty urlText is pre-filled and
     * selected on focus. One listener, built with mode 3, handles the positive button and, when
     * negativeEnabled is set, the negative button too. Unlike txtURL, the edt_url view is not
     * null-checked, so the layout must contain it whenever either of those steps runs.
     */
    public final void showUrlInputDialog(String menuTitle, String buttonText, String textMessage, int inMaxLength)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.open_url, null);
        TextView TxtUrl = (TextView)textEntryView.findViewById(R.id.txtURL);
        if (TxtUrl != null) {
            TxtUrl.setText(textMessage);
        }

        if (inMaxLength != 0) {
            EditText inputText = (EditText)textEntryView.findViewById(R.id.edt_url);
            InputFilter filter = new InputFilter.LengthFilter(inMaxLength);
            inputText.setFilters(new InputFilter[] {
                filter
            });
        }

        if (urlText.length() != 0) {
            EditText inputText = (EditText)textEntryView.findViewById(R.id.edt_url);
            inputText.setText(urlText);
            inputText.setSelectAllOnFocus(true);
        }

        UrlInputDialogListener listener = new UrlInputDialogListener(this, textEntryView, menuListener, 3);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(menuTitle);
        builder.setView(textEntryView);
        builder.setPositiveButton(buttonText, listener);
        builder.setOnKeyListener(new MenuKeyDismissListener());
        if (negativeEnabled) {
            builder.setNegativeButton(ResourceHelper.getString(13287), listener);
        }

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void setDefaultEnabled(boolean flag)
    {
        defaultEnabled = flag;
    }

    public final void addPresetItem()
    {
        MenuItemData item = new MenuItemData();
        item.setTitle(ResourceHelper.getString(13167));
        item.setIcon(2281);
        item.setCommandId(36);
        items.add(item);
    }

    /**
     * Handles ids 0 to 6, 12, 13 and 36; any other id does nothing. In cases 0 and 2, the local
     * items array hides the field of the same name.
     */
    public final void handleMenuAction(int action)
    {
        switch (action) {
        case 0: {
            // The current order is reloaded so the dialog pre-selects it: 0 checks the first entry
            // and 1 the second.
            sortOrder = loadSortOrder();
            String items[] = {
                ResourceHelper.getString(13176), ResourceHelper.getString(13177)
            };
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice, items);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setTitle(ResourceHelper.getString(13175));
            builder.setSingleChoiceItems(adapter, sortOrder, new SortOrderClickListener(this));
            builder.setOnKeyListener(new MenuKeyDismissListener());
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            break;
        }

        case 1: {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.pellatia.library.PreferencesUI");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // EnableCodecFlag is 0 when playback is on or sourceType is 2, and 1 otherwise. The
            // result comes back under request code 9994.
            if (AudioService.isPlaybackOn(pref) || sourceType == 2) {
                intent.putExtra("EnableCodecFlag", 0);
            } else {
                intent.putExtra("EnableCodecFlag", 1);
            }

            ((Activity)context).startActivityForResult(intent, 9994);
            break;
        }

        case 2: {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // restricted decides whether a rescan is refused with a toast. After that, external
            // storage must report mounted, Environment.MEDIA_MOUNTED, before the mode dialog
            // appears with the first mode pre-selected.
            if (sourceType == 2) {
                restricted = defaultEnabled;
            } else {
                restricted = AudioService.isPlaybackOn(pref);
            }

            if (restricted) {
                Toast.makeText(context, ResourceHelper.getString(13421), Toast.LENGTH_SHORT).show();
            } else if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(context, ResourceHelper.getString(13437), Toast.LENGTH_SHORT).show();
            } else {
                String items[] = {
                    ResourceHelper.getString(13516), ResourceHelper.getString(13517)
                };
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice, items);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle(ResourceHelper.getString(13422));
                builder.setSingleChoiceItems(adapter, 0, new RescanModeClickListener(this));
                builder.setOnKeyListener(new MenuKeyDismissListener());

                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;
        }

        case 3:
            // A maximum length of 0 leaves the input unlimited, and urlText is pre-filled when it
            // is set.
            showUrlInputDialog(ResourceHelper.getString(13171), ResourceHelper.getString(13171), "URL:", 0);
            break;

        case 4: {
            android.app.AlertDialog.Builder receipt = new AlertDialog.Builder(context);
            Resources res = context.getResources();
            receipt.setTitle(ResourceHelper.getString(13156) + " " + res.getString(R.string.app_name));
            receipt.setIcon(ResourceHelper.getInstance(context).getDrawable(2270));
            String version = "";
            try {
                // If the package lookup fails, version stays empty and the About text is still
                // shown.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String message1 = String.format(ResourceHelper.getString(13251), version);
            receipt.setMessage(message1 + ResourceHelper.getString(13250));
            receipt.setOnKeyListener(new MenuKeyDismissListener());
            receipt.create().show();
            break;
        }

        case 5:
            // The unique name must be in urlText before showUrlDialog runs, because that dialog
            // pre-fills its field from it. This call also refreshes favoriteNames.
            urlText = uniqueFavoriteName("Favorite_List_");
            showUrlDialog(5, ResourceHelper.getString(13160), ResourceHelper.getString(13160));
            break;

        case 6: {
            // choices must already be set through setChoices, or reading its length throws
            // NullPointerException. The checked flags start all false each time the dialog opens.
            checkedChoices = new boolean[choices.length];
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setTitle(ResourceHelper.getString(13165));
            builder1.setMultiChoiceItems(choices, checkedChoices, new MultiChoiceLogListener());
            builder1.setPositiveButton(ResourceHelper.getString(13165), new MultiChoiceApplyListener(this));
            builder1.setOnKeyListener(new MenuKeyDismissListener());
            AlertDialog dialog1 = builder1.create();
            dialog1.show();
            break;
        }

        case 12:
            showUrlDialog(12, ResourceHelper.getString(13166), ResourceHelper.getString(13166));
            break;

        case 13:
            showTrackInfo();
            break;

        case 36: {
            // A negative trackId stops here with a toast; otherwise the metadata editor starts
            // with request code 9992.
            if (trackId < 0) {
                Toast.makeText(context, String.format(ResourceHelper.getString(13498)), Toast.LENGTH_SHORT).show();
                break;
            }

            Intent metadataIntent = new Intent();
            metadataIntent.setClassName(context.getPackageName(), "com.pellatia.library.EditMetadataUI");
            metadataIntent.putExtra("lptTrackId", trackId);
            ((Activity)context).startActivityForResult(metadataIntent, 9992);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Always caps input at 60 characters and pre-fills urlText, selected on focus. The listener is
     * kept in urlInputListener and receives inModeE, which handleMenuAction passes as 5 or 12.
     */
    final void showUrlDialog(int inModeE, String title, String buttonText)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.open_url, null);
        TextView TxtUrl = (TextView)textEntryView.findViewById(R.id.txtURL);
        TxtUrl.setText(ResourceHelper.getString(13326));
        EditText inputText = (EditText)textEntryView.findViewById(R.id.edt_url);
        InputFilter filter = new InputFilter.LengthFilter(60);
        inputText.setFilters(new InputFilter[] {
            filter
        });
        inputText.setText(urlText);
        inputText.setSelectAllOnFocus(true);
        urlInputListener = new UrlInputDialogListener(this, textEntryView, menuListener, inModeE);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(textEntryView);
        builder.setPositiveButton(buttonText, urlInputListener);
        builder.setOnKeyListener(new MenuKeyDismissListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Sorts the first count names ascending or descending, depending on the saved sort order.
    public final void sortList(int count, ArrayList list)
    {
        // count should equal list.size(). Collection.toArray fills the given array only when it
        // can hold the whole list, and any null left in names makes Arrays.sort throw. The sort
        // uses natural String order, so capitals come before lower case: b, A, c sorts to A, b, c,
        // and order 1 gives c, b, A. An order other than 0 or 1 leaves the list unchanged.
        String[] names = new String[count];
        list.toArray(names);
        Arrays.sort(names);
        int order = loadSortOrder();
        if (order == 0) {
            list.clear();
            for (int i = 0; i < count; i++) {
                list.add(names[i]);
            }
        } else if (order == 1) {
            list.clear();
            for (int i = count - 1; i >= 0; i--) {
                list.add(names[i]);
            }
        }
    }

    /**
     * Dialog index 0 is always the fixed entry. With licence result 4, indices from 1 upward are
     * the saved names in framework order. The listener receives the raw framework array, which
     * lacks the fixed entry, so dialog index i corresponds to stringList[i - 1].
     */
    public final void showFavoritesDialog()
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        // The local items dialog hides the items field in this method.
        ItemListDialog items = new ItemListDialog((Activity)context, 9);
        Resources res = context.getResources();
        int[] nameLength = new int[1];
        String[] stringList = cmdEngine.Pellatia_Command_GetFavoriteCount(14, nameLength, null);
        favoriteNames.clear();
        favoriteNames.add(ResourceHelper.getString(13362));
        // Without the full licence (result 4) only the fixed entry is offered.
        if (PlayerUI.licenseResult == 4) {
            for (int i = 0; i < nameLength[0]; i++) {
                favoriteNames.add(stringList[i]);
            }

            for (int i = 0; i < favoriteNames.size(); i++) {
                items.addItem(res, (CharSequence)favoriteNames.get(i), i);
            }
        } else {
            items.addItem(res, (CharSequence)favoriteNames.get(0), 0);
        }

        items.setOnItemChosenListener(new FavoriteSelectListener(this, stringList, nameLength));
        items.buildDialog(ResourceHelper.getString(13389), 2081).show();
    }

    /**
     * Copies the first count ids, so later changes to the caller's array do not reach the stored
     * list. Ids must hold at least count entries.
     */
    public final void setPlaylistTrackIds(int[] Ids, int count)
    {
        playlistTrackIds = new int[count];
        playlistCount = count;
        for (int i = 0; i < count; i++) {
            playlistTrackIds[i] = Ids[i];
        }
    }

    public final void setChoices(String[] inChoices)
    {
        choices = inChoices;
    }

    /**
     * Always reports the item as handled, even for ids that handleMenuAction ignores.
     */
    public final boolean onMenuItemSelected(MenuItem item)
    {
        handleMenuAction(item.getItemId());
        return true;
    }

    /**
     * A name matching an existing favorite, ignoring case and searching from index 1, goes to
     * createPlaylist with its codes -1, 2 or 3. Otherwise a new list is created from a copy of the
     * stored track ids, returning -1 on a negative framework result and 4 on any other. For
     * example, with favoriteNames holding the fixed entry and then Road, the name road goes to
     * createPlaylist while Trip creates a new list.
     */
    public final int createTrackPlaylist(String playlistName)
    {
        CCommandFramework cmdEngine = AudioService.obtainFramework(context);
        for (int i = 1; i < favoriteNames.size(); i++) {
            if (((String)favoriteNames.get(i)).equalsIgnoreCase(playlistName)) {
                return createPlaylist(playlistName);
            }
        }

        int tmpTrackCnt = playlistCount;
        int[] tmpTrackList = new int[tmpTrackCnt];
        for (int i = 0; i < playlistCount; i++) {
            tmpTrackList[i] = playlistTrackIds[i];
        }
        int result = cmdEngine.Pellatia_Command_CreateCustomPlayList(14, playlistName, tmpTrackList, tmpTrackCnt, 0);
        if (result < 0) {
            return -1;
        }

        return 4;
    }
}

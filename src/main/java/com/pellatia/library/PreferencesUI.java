/*
 * A settings screen that inflates its preferences from an XML resource, adds a generated
 * sub-screen of tab check boxes, and then localizes every title and summary through
 * ResourceHelper. Click listeners open dialogs whose answers come back through onStringSelected,
 * keyed by request code; those handlers persist values, notify AudioService or the home-screen
 * widgets, and set activity result codes. Static fields hold the command framework, the callback
 * host, the folder-scan task and the folder-exclusion flags, all shared with the static
 * processFolderExclusion. When restartPending is set, pressing back relaunches this activity with
 * FSE_TO_PREF=1, and the new instance applies pending folder exclusions during onCreate. Each
 * onResume creates a new PrefGuiUpdateTask for that step to use.
 */
package com.pellatia.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AlbumArtFadeTask;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;

/**
 * Preferences UI Class
 * 
 * Used for controlling/skinning preferences UI
 */
public class PreferencesUI extends PreferenceActivity implements OnStringSelectedListener {
    /**
     * Assigned in onCreate from AudioService.obtainFramework before processFolderExclusion can run
     * there; because it is static, processFolderExclusion depends on some instance having reached
     * that point first.
     */
    static CCommandFramework commandFramework;
    /**
     * Set only by setCallbackHost; requests 24 and 35 in onStringSelected reload resources and
     * show their toast only when this is non-null.
     */
    private static Context appContext;
    /* For persistance storage */
    SharedPreferences prefs;
    /**
     * Snapshot of prefKeyCodecOption taken in onCreate; onKeyDown compares the live value against
     * it to decide whether to warn on back.
     */
    private boolean codecOptionEnabled;
    /**
     * Handed to the AppUtils instance as its menu listener before a library rescan in
     * processFolderExclusion.
     */
    private static OnStringSelectedListener callbackHost;
    /**
     * processFolderExclusion does its work only while this is true and clears it first, so each
     * pending request triggers at most one exclusion pass.
     */
    public static boolean fseRescanPending = false;
    /**
     * Once set by an exclusion pass, no shown code clears it, so every later
     * processFolderExclusion call rebinds folderScanTask to the context it is given.
     */
    public static boolean fseApplied = false;
    /**
     * Replaced with a new instance on every onResume, so processFolderExclusion always uses the
     * task from the most recent resume.
     */
    private static PrefGuiUpdateTask folderScanTask;
    /** To know restart is pending or not */
    boolean restartPending = false;
    int folderTotal = 0;
    int driveTotal = 0;
    static int folderScanReset;

    /**
     * Set Variable Titles
     */
    private void refreshTitles() {
        // Titles come from ResourceHelper rather than from the XML, so calling this again after
        // ResourceHelper.reset (request 35) relabels the open screen in the newly chosen language.
        setTitle(ResourceHelper.getString(13172));
        ((PreferenceScreen) getPreferenceManager().findPreference("prefMain")).setTitle(ResourceHelper
                .getString(13172));
        ((PreferenceCategory) this.findPreference("prefKeyCatGen")).setTitle(ResourceHelper
                .getString(13193));
        ((PreferenceCategory) this.findPreference("prefKeyCatAudio")).setTitle(ResourceHelper
                .getString(13192));
        ((PreferenceCategory) this.findPreference("prefKeyCatUI")).setTitle(ResourceHelper.getString(13195));
        // prefKeySelTabs is not in the XML; onCreate builds it, so this method must only run after
        // that step or findPreference returns null and the setTitle call fails.
        PreferenceScreen subTabScreen = (PreferenceScreen) this.findPreference("prefKeySelTabs");
        subTabScreen.setTitle(ResourceHelper.getString(13236));
        subTabScreen.setSummary(ResourceHelper.getString(13215));
        // Starts at 1 to match onCreate's loop: with five label ids, x runs 1..4 and touches keys
        // prefKeyTab2 through prefKeyTab5, and the first label never gets a check box.
        for (int x = 1; x < AppUtils.labelIds.length; x++) {
            CheckBoxPreference subTabPrefItem = (CheckBoxPreference) this.findPreference("prefKeyTab"
                    + (x + 1));
            subTabPrefItem.setTitle(ResourceHelper.getInstance(this).getLabel(
                    AppUtils.labelIds[x]));
        }
        ListPreference myList = (ListPreference) this.findPreference("prefKeyOrientation");
        myList.setTitle(ResourceHelper.getString(13232));
        myList.setSummary(ResourceHelper.getString(13211));
        Preference languagePref = this.findPreference("prefLanguage");
        languagePref.setTitle(ResourceHelper.getString(13229));
        languagePref.setSummary(ResourceHelper.getString(13209));
        Preference skinPreference = this.findPreference("prefSkinName");
        skinPreference.setTitle(ResourceHelper.getString(13238));
        skinPreference.setSummary(ResourceHelper.getString(13216));
        CheckBoxPreference showSA = (CheckBoxPreference) this
                .findPreference("prefKeyShowSA");
        showSA.setTitle(ResourceHelper.getString(13235));
        showSA.setSummary(ResourceHelper.getString(13214));
        CheckBoxPreference lockScreenControl = ((CheckBoxPreference) this
                .findPreference("prefKeyLockScreen"));
        lockScreenControl.setTitle(ResourceHelper.getString(13230));
        lockScreenControl.setSummary(ResourceHelper.getString(13210));
        CheckBoxPreference resumeLastPlayback = (CheckBoxPreference) this
                .findPreference("prefKeyResume");
        resumeLastPlayback.setTitle(ResourceHelper.getString(13234));
        resumeLastPlayback.setSummary(ResourceHelper.getString(13213));
        CheckBoxPreference autoStartPlayback = (CheckBoxPreference) this
                .findPreference("prefKeyAutoStartPlayback");
        autoStartPlayback.setTitle(ResourceHelper.getString(13220));
        autoStartPlayback.setSummary(ResourceHelper.getString(13199));
        CheckBoxPreference advancePLFlag = (CheckBoxPreference) this
                .findPreference("prefKeyAdvancePLFlag");
        advancePLFlag.setTitle(ResourceHelper.getString(13219));
        advancePLFlag.setSummary(ResourceHelper.getString(13198));
        CheckBoxPreference backgroundCodecOption = (CheckBoxPreference) this
                .findPreference("prefKeyBackground");
        backgroundCodecOption.setTitle(ResourceHelper.getString(13221));
        backgroundCodecOption.setSummary(ResourceHelper.getString(13200));
        CheckBoxPreference prefKeyGaplessPlayback = (CheckBoxPreference) this
                .findPreference("prefKeyGaplessPlayback");
        prefKeyGaplessPlayback.setTitle(ResourceHelper.getString(13228));
        prefKeyGaplessPlayback.setSummary(ResourceHelper.getString(13208));
        ListPreference myList1 = (ListPreference) this
                .findPreference("prefKeyCrossfadingDuration");
        myList1.setTitle(ResourceHelper.getString(13223));
        myList1.setSummary(ResourceHelper.getString(13202));
        CheckBoxPreference sleepTimer = (CheckBoxPreference) this
                .findPreference("prefKeyTimer");
        sleepTimer.setTitle(ResourceHelper.getString(13242));
        sleepTimer.setSummary(ResourceHelper.getString(13218));
        Preference folderScanExclusionPref = this
                .findPreference("prefKeySelTabsFSE");
        folderScanExclusionPref.setTitle(ResourceHelper.getString(13225));
        folderScanExclusionPref.setSummary(ResourceHelper.getString(13204));
        ((PreferenceCategory) this.findPreference("prefKeyCatPlayer")).setTitle(ResourceHelper
                .getString(13194));
        // The nested player screen receives a click listener that is given the screen itself, so
        // the listener can act on that screen when it opens.
        PreferenceScreen msub = (PreferenceScreen) this.findPreference("prefMain2");
        msub.setTitle(ResourceHelper.getString(13194));
        msub
                .setOnPreferenceClickListener(new ScreenOpenClickListener(this, msub));
        this.findPreference("prefKeywhatsNew").setTitle(ResourceHelper.getString(13244));
        // Each remaining entry below gets a localized title plus a click listener built around
        // this activity; the listener is attached here, so recreating the titles also reattaches
        // the handlers.
        Preference preference = (Preference) this.findPreference("prefKeyRateApp");
        preference.setOnPreferenceClickListener(new ShareAppClickListener(this));
        preference.setTitle(ResourceHelper.getString(13233));
        preference = (Preference) this.findPreference("prefKeyShareApp");
        preference.setTitle(ResourceHelper.getString(13237));
        preference.setOnPreferenceClickListener(new FeedbackClickListener(this));

        preference = (Preference) this.findPreference("prefKeyUserGuide");
        preference.setTitle(ResourceHelper.getString(13243));
        preference.setOnPreferenceClickListener(new HelpClickListener(this));

        preference = (Preference) this.findPreference("prefKeyFAQ");
        preference.setTitle(ResourceHelper.getString(13224));
        preference.setOnPreferenceClickListener(new FaqClickListener(this));
        preference = (Preference) this.findPreference("prefKeyForum");
        preference.setTitle(ResourceHelper.getString(13227));
        preference.setOnPreferenceClickListener(new ForumClickListener(this));
        preference = (Preference) this.findPreference("prefFeedback");
        preference.setTitle(ResourceHelper.getString(13226));
        preference.setOnPreferenceClickListener(new ContactClickListener(this));
        preference = (Preference) this.findPreference("prefMoreApp");
        preference.setTitle(ResourceHelper.getString(13231));
        preference.setOnPreferenceClickListener(new PublisherClickListener(this));
    }


    /**
     * Used to apply particular theme on context
     * 
     * @param context
     *            ( Context on which theme is being applied )
     */
    public static void applyTheme(Context context) {
        // A missing prefKeyTheme reads as "", which falls to the else branch; only "Deep Blue", in
        // any letter case, selects Theme_White. Android applies a theme set this way only to views
        // inflated afterwards, so callers must run this before their content is built.
        if (PreferenceManager.getDefaultSharedPreferences(context).getString(
                "prefKeyTheme", "")
                .equalsIgnoreCase(
                        "Deep Blue")) {
            context.setTheme(R.style.Theme_White);
        } else {
            context.setTheme(R.style.Theme_Black);
        }
    }

    /* callbackHost must also be a Context */
    public static void setCallbackHost(OnStringSelectedListener callbackHost) {
        // The cast throws ClassCastException unless the listener is also a Context; afterwards
        // appContext and callbackHost refer to the same object.
        appContext = (Context) callbackHost;
        PreferencesUI.callbackHost = callbackHost;
    }

    /**
     * Sums the root sub-folder counts of every drive found, turns the stored per-folder check
     * boxes into a flag array, passes it to the framework, and on success clears the stored flags
     * and rescans the library.
     */
    public static void processFolderExclusion(Context prefUiRawRef) {
        if (fseRescanPending) {
            fseRescanPending = false;
            fseApplied = true;
            String f;
            int fsePlPrevCounter = 0, /* total root folder counter */
                    count = 0; /* root folder counter of one drive */
            CTrackInfo.debugLog();
            // Only positive counts are added: drives reporting 3, 0 and 2 give a total of 5, so
            // the flag array and the prefKeyFSE keys cover indices 1..5.
            for (int i = 0; i < ExternalDriveFinder.drives.size(); i++) {
                f = (String) ExternalDriveFinder.drives.get(i);
                new StringBuilder("ScanCards.mMounts ").append(ExternalDriveFinder.drives.get(i));
                CTrackInfo.debugLog();
                count = commandFramework.Pellatia_Command_FolderScanExclusion_GetRootSubFolderCount(f);
                if (count > 0)
                    fsePlPrevCounter += count;
                new StringBuilder(" FSE INFO :: Root Folder Count = ")
                        .append(fsePlPrevCounter);
                CTrackInfo.debugLog();
            }
            // After this the drive list is empty, so another pass finds no drives until the list
            // is filled again.
            ExternalDriveFinder.clearDrives(); // clear the collected drive list

            // count is reused as the total across all drives; it sizes the flag array and bounds
            // both later loops over prefKeyFSE1..prefKeyFSEcount.
            count = fsePlPrevCounter; /* set total count of root folders */
            fsePlPrevCounter = 0;
            int[] folderScanExclusionFlags = new int[count]; /* to hold persistent flags */
            /* get flags from prefs, and setup temporary storage */
            SharedPreferences lastFlags = PreferenceManager.getDefaultSharedPreferences(prefUiRawRef);

            // A checked or missing prefKeyFSEn (the default is true) maps to 0 and an unchecked
            // one to 1; for example prefKeyFSE1=true and prefKeyFSE2=false give {0, 1}.
            for (int i = 0; i < count; i++) {
                if (lastFlags.getBoolean("prefKeyFSE" + (i + 1), true) == true) {
                    folderScanExclusionFlags[i] = 0;
                } else {
                    folderScanExclusionFlags[i] = 1;
                }
            }
            /* (!) determine Select All/Deselect All logic */
            SharedPreferences.Editor editor = lastFlags.edit();
            // DeSelectAll is first written true, then flipped to false at the first 0 flag, so it
            // stays true only when every folder is unchecked or when count is 0.
            editor.putBoolean("prefKeyFSEDeSelectAll", true);
            editor.commit();
            for (int i = 0; i < count; i++) {
                if (folderScanExclusionFlags[i] == 0) {
                    editor = lastFlags.edit();
                    editor.putBoolean("prefKeyFSEDeSelectAll", false);
                    editor.commit();
                    break;
                }
            }
            CTrackInfo.debugLog();
            // Only a return of 1 leads to cleanup and a rescan; any other result leaves the
            // prefKeyFSE flags stored for a later pass.
            if (commandFramework
                    .Pellatia_Command_FolderScanExclusion_Process(
                            folderScanExclusionFlags, count) == 1) {
                CTrackInfo.debugLog();
                /* (!) process task successfully ended, remove prefs flag data */
                for (int i = 0; i < count; i++) {
                    // Removing the keys makes later reads fall back to the default true, so after
                    // a successful pass every folder shows as checked again.
                    editor = lastFlags.edit();
                    editor.remove("prefKeyFSE" + (i + 1));
                    editor.commit();
                }
                /* rescan the library */
                AppUtils newUtil = new AppUtils(5, prefUiRawRef);
                newUtil.setMenuListener(callbackHost);
                AppUtils.debugFlag = false;
                // folderScanTask is null until the first onResume; when present, it is bound to
                // the caller's context and started before rescanLibrary is called.
                if (folderScanTask != null) {
                    folderScanTask.setContext(prefUiRawRef, false);
                    folderScanTask.execute(new Context[] { prefUiRawRef });
                }
                newUtil.rescanLibrary(0);
            }
        }
        // This runs whether or not a pass happened on this call, so after any applied pass the
        // current task always follows the newest context.
        if (fseApplied && folderScanTask != null) {
            folderScanTask.setContext(prefUiRawRef, false);
        }

    }


    /**
     * Dispatches dialog results by request code; codes other than 41, 3, 24 and 35 are ignored.
     */
    @Override
    public final void onStringSelected(String value, int requestCode) {
        // Passes prefs, the prefKeyTimer key and false to b.a, then returns result 1006 with the
        // launching intent and closes the screen.
        if (requestCode == 41) {
            com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
            setResult(1006, getIntent());
            finish();
        }
        else
            if (requestCode == 3) {
                // A null value means the dialog was cancelled; that case is handled in the final
                // else.
                if (value != null) {
                    try {
                        int temp = Integer.parseInt(value);
                        // Accepts whole minutes from 1 to 99: "0" or "100" shows the error toast
                        // and leaves the prefs untouched, while "abc" throws NumberFormatException
                        // and takes the catch path, which also clears the stored value.
                        if (temp > 0 && temp <= 99) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("prefKeySleepTimer", value);
                            editor.commit();
                            CheckBoxPreference sleepTimer = (CheckBoxPreference) ((PreferenceScreen) getPreferenceManager()
                                    .findPreference("prefMain")).findPreference("prefKeyTimer");
                            sleepTimer.setChecked(true);
                            Toast.makeText(
                                    this,
                                    String.format(ResourceHelper.getString(13470), value), Toast.LENGTH_SHORT)
                                    .show();
                            // Registering as the UI callback before broadcasting lets the service
                            // report back to this screen. FLAG_RECEIVER_REGISTERED_ONLY limits
                            // delivery to receivers registered at runtime, not ones declared in
                            // the manifest.
                            AudioService.setUiCallback(this);
                            Intent i = new Intent(
                                    AudioService.actionTimerCommand);
                            i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            this.sendBroadcast(i);
                            finish();
                        } else
                            Toast
                                    .makeText(
                                            this,
                                            ResourceHelper.getString(13241),
                                            Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // A non-numeric entry resets prefKeySleepTimer to "" and passes the
                        // prefKeyTimer key with false to b.a before showing the error toast.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("prefKeySleepTimer", "");
                        editor.commit();
                        com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
                        Toast
                                .makeText(
                                        this,
                                        ResourceHelper.getString(13241),
                                        Toast.LENGTH_SHORT).show();
                    }
                } else { // cancel pressed
                    // Cancelling applies the same reset as a parse failure, but shows no toast.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("prefKeySleepTimer", "");
                    editor.commit();
                    com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
                }
            }
            else
                if (requestCode == 24) {
                    // Request 24 needs a non-empty value. The resources are reloaded before the
                    // toast is formatted, so the message uses the new strings; if appContext is
                    // null, only the reload and toast are skipped.
                    if (value != null && value.length() != 0) {
                        if (appContext != null) {
                            ResourceHelper.reset();
                            ResourceHelper.getInstance(appContext);
                            Toast.makeText(this,
                                    String.format(ResourceHelper.getString(13452), value), Toast.LENGTH_SHORT).show();
                        }
                        // The cache is recycled, result 1009 is set, and both widget providers get
                        // an explicit update broadcast, all regardless of whether appContext is
                        // set.
                        AlbumArtFadeTask.recycleCache();
                        setResult(1009);
                        // Each widget provider class receives its own intent carrying that
                        // provider's action constant, so both the normal and the large widget
                        // refresh.
                        Intent intent = new Intent(this,
                                PellatiaAudioWidgetProvider.class);
                        intent.setAction(PellatiaAudioWidgetProvider.actionUpdateWidget);
                        intent.putExtra("msg", "Message for Button 1");
                        sendBroadcast(intent);
                        intent = new Intent(this,
                                PellatiaAudioWidgetProviderLarge.class);
                        intent.setAction(PellatiaAudioWidgetProviderLarge.updateLargeWidgetAction);
                        intent.putExtra("msg", "Message for Button 1");
                        sendBroadcast(intent);
                    }

                }
                else
                    if (requestCode == 35) {
                        // Same as request 24, with refreshTitles added so the open screen picks up
                        // the reloaded strings; result 1009 is set even when appContext is null.
                        if (value != null && value.length() != 0) {
                            if (appContext != null) {
                                ResourceHelper.reset();
                                ResourceHelper.getInstance(appContext);
                                refreshTitles();
                                Toast.makeText(this, String.format(ResourceHelper.getString(13350), value),
                                        Toast.LENGTH_SHORT).show();
                            }
                            setResult(1009);
                        }
                    }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without mounted external storage the activity finishes straight away, and none of the
        // preferences below are built.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CTrackInfo.debugLog();
            finish();
        } else {
            /* obtain framework for playback service */
            commandFramework = new CCommandFramework();
            commandFramework = AudioService.obtainFramework(this);
            AppUtils.applyOrientation(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            ActionItem.applyPreferences(this.prefs, this);
            codecOptionEnabled = prefs.getBoolean("prefKeyCodecOption", true);
            // The flag is 1 only when onKeyDown relaunches this activity; the exclusion pass runs
            // before the XML is inflated because it reads SharedPreferences directly.
            if (getIntent().getIntExtra("FSE_TO_PREF", 0) == 1) {
                // apply pending folder scan exclusion changes
                processFolderExclusion(this);
            }

            addPreferencesFromResource(R.xml.preferences);
            PreferenceScreen root = (PreferenceScreen) getPreferenceManager()
                    .findPreference("prefMain");
            // A missing extra defaults to 5, and only 1 enables the background option; onKeyDown
            // passes 0 when playback is on and 1 otherwise.
            int codecFlag = getIntent().getIntExtra("EnableCodecFlag",
                    5);
            CheckBoxPreference lockScreenControl = ((CheckBoxPreference) root
                    .findPreference("prefKeyLockScreen"));
            lockScreenControl
                    .setOnPreferenceClickListener(new LockScreenPreferenceClickListener(this));
            Preference p = root.findPreference("prefKeywhatsNew");
            p.setOnPreferenceClickListener(new VersionClickListener(this));
            // A timer that is already checked means one may be running, so the screen re-registers
            // for service callbacks before the click listener is attached.
            CheckBoxPreference sleepTimer = (CheckBoxPreference) root
                    .findPreference("prefKeyTimer");
            
            /* sleep timer routine */
            if (sleepTimer.isChecked()) {
                // If sleep timer is running already, register for its callbacks
                {
                    AudioService.setUiCallback(this);
                }
            }
            sleepTimer.setOnPreferenceClickListener(new SleepTimerClickListener(
                    this));
            CheckBoxPreference backgroundCodecOption = (CheckBoxPreference) root
                    .findPreference("prefKeyBackground");

            if (codecFlag == 1) {
                backgroundCodecOption.setEnabled(true);
            } else {
                backgroundCodecOption.setEnabled(false);
            }

            CheckBoxPreference prefKeyGaplessPlayback = (CheckBoxPreference) root
                    .findPreference("prefKeyGaplessPlayback");
            ListPreference prefKeyCrossfadingDuration = (ListPreference) root
                    .findPreference("prefKeyCrossfadingDuration");
            prefKeyGaplessPlayback
                    .setOnPreferenceClickListener(new GaplessPlaybackClickListener(
                            this));
            prefKeyCrossfadingDuration
                    .setOnPreferenceChangeListener(new CrossfadeChangeListener(
                            this));
            PreferenceCategory genprf = (PreferenceCategory) root
                    .findPreference("prefKeyCatGen");
            // The tab sub-screen is built in code; its key and the prefKeyTabN keys must match the
            // lookups in refreshTitles.
            PreferenceScreen selectiveSubTab = getPreferenceManager()
                    .createPreferenceScreen(this);
            selectiveSubTab.setKey("prefKeySelTabs");
            selectiveSubTab.setOrder(0);

            // Each tab check box defaults to true, so tabs that were never stored read as shown;
            // these titles are set again in refreshTitles.
            for (int x = 1; x < AppUtils.labelIds.length; x++) {
                CheckBoxPreference subTabPrefItem = new CheckBoxPreference(
                        this);
                subTabPrefItem.setKey("prefKeyTab" + (x + 1));
                subTabPrefItem.setTitle(ResourceHelper.getInstance(this).getLabel(
                        AppUtils.labelIds[x]));
                subTabPrefItem.setSummary("");
                subTabPrefItem.setDefaultValue(new Boolean(true));
                /* Force method call in order to add new preference item */
                selectiveSubTab.addItemFromInflater(subTabPrefItem);
            }

            // The generated screen is placed in the general category, and both that screen and the
            // category get order 0.
            genprf.addItemFromInflater(selectiveSubTab);
            genprf.setOrder(0);
            Preference themePref = this.findPreference("prefSkinName");
            themePref.setOnPreferenceClickListener(new FirstActionClickListener(this));
            Preference languagePref = this.findPreference("prefLanguage");
            languagePref
                    .setOnPreferenceClickListener(new SecondActionClickListener(this));
            Preference fseSubTab = this.findPreference("prefKeySelTabsFSE");
            fseSubTab
                    .setOnPreferenceClickListener(new FolderScanExclusionClickListener(this));
            // refreshTitles runs last, because it needs prefKeySelTabs, which exists only after it
            // was added above.
            this.setPreferenceScreen(root);
            refreshTitles();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean valToReturn = false;
        // The search key is consumed here; onSearchRequested also returns false.
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            /* search key is consumed here */
            valToReturn = true;
            break;

        default:
            // Back and DEL share this path: a pending restart relaunches the screen, otherwise a
            // changed codec option shows a notice.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
                // The relaunch targets this class explicitly, recomputes EnableCodecFlag from the
                // playback state, and sets FSE_TO_PREF so that the new instance applies folder
                // exclusions. The key is consumed without calling super, and this instance
                // finishes.
                if (restartPending == true) {
                    CTrackInfo.debugLog();
                    restartPending = false;
                    Intent settingActivity = new Intent();
                    settingActivity.setClassName(this.getPackageName(),
                            "com.pellatia.library.PreferencesUI");
                    if (AudioService.isPlaybackOn(prefs)) {
                        settingActivity.putExtra(
                                "EnableCodecFlag",
                                0);
                    } else {
                        settingActivity.putExtra(
                                "EnableCodecFlag",
                                1);
                    }
                    settingActivity.putExtra("FSE_TO_PREF", 1);
                    startActivity(settingActivity);
                    finish();
                    valToReturn = true;
                    break;
                } else if (prefs.getBoolean("prefKeyCodecOption", true) != codecOptionEnabled) {
                    Toast
                            .makeText(
                                    this,
                                    ResourceHelper.getString(13319),
                                    Toast.LENGTH_SHORT).show();
                }
            }
            // Every key other than search, including back without a restart, gets the default
            // activity handling.
            valToReturn = super.onKeyDown(keyCode, event);
            break;
        }
        return valToReturn;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false means no search UI is started from this screen.
        return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position,
            long id) {
        // Both preferences are looked up from the root screen on every click rather than cached in
        // fields.
        PreferenceScreen root = (PreferenceScreen) getPreferenceManager()
                .findPreference("prefMain");
        CheckBoxPreference prefKeyGaplessPlayback = (CheckBoxPreference) root
                .findPreference("prefKeyGaplessPlayback");
        ListPreference prefKeyCrossfadingSecond = (ListPreference) root
                .findPreference("prefKeyCrossfadingDuration");
        // Re-evaluated on every list click, so the crossfade duration list stays disabled while
        // gapless playback is checked.
        if (prefKeyGaplessPlayback.isChecked())
            prefKeyCrossfadingSecond.setEnabled(false);
        else
            prefKeyCrossfadingSecond.setEnabled(true);
    }

    /**
     * A new task per resume means processFolderExclusion never reuses a task object from before
     * the activity went to the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // OnResume is called whenever this app goes to background and
        // comes back to foreground.
        folderScanTask = new PrefGuiUpdateTask();
    }
}

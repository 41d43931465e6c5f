/*
 * Exercises PreferencesUI through its preferences; each test opens the screen with open(), which
 * GaplessPlaybackClickListenerTest also uses. Clicks and direct listener calls are checked against
 * the saved preference value and the last broadcast the app sent. The exclusion test goes further:
 * it leaves the settings with the back key, rebuilds them from the intent they started and waits
 * until the engine's rescan is done.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Settings: a change is saved and reaches its action (the service's broadcasts, the engine's
 * crossfade), and a crossfade the engine cannot do is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void endRescanWait()
	{
		// the settings' progress task waits for the rescan's flag; never leave it waiting
		AppUtils.debugFlag = true;
	}

	/** Opens the settings screen with the storage mounted and a fresh skin lookup. */
	static PreferencesUI open()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ResourceHelper is reset before getInstance so its instance is built for this test's
		// application.
		ResourceHelper.reset();
		ResourceHelper.getInstance(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(PreferencesUI.class).setup().get();
	}

	@Test
	public void lockScreenSwitchReachesTheService()
	{
		PreferencesUI ui = open();
		CheckBoxPreference lockScreen = (CheckBoxPreference) ui.findPreference("prefKeyLockScreen");
		lockScreen.performClick(ui.getPreferenceScreen());

		// Read with a default of true, so false here means the click wrote the switch off.
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefKeyLockScreen", true));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(AudioService.actionLockScreenUnregister, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void crossfadeIsSavedUpToThreeSeconds()
	{
		ListPreference crossfade = (ListPreference) open().findPreference("prefKeyCrossfadingDuration");
		Preference.OnPreferenceChangeListener listener = crossfade.getOnPreferenceChangeListener();
		listener.onPreferenceChange(crossfade, "1");
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("prefKeyCrossfadingDuration", "3"));
		listener.onPreferenceChange(crossfade, "5");
		// The listener stores an accepted value itself; 5 is above the three seconds allowed, so
		// the value stays at 1.
		assertEquals("1", crossfade.getValue());
	}

	@Test
	public void sleepTimerMinutesStartTheTimer()
	{
		PreferencesUI ui = open();
		CheckBoxPreference timer = (CheckBoxPreference) ui.findPreference("prefKeyTimer");
		timer.performClick(ui.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_url)).setText("5");
		// The field holds minutes; pressing OK saves them, checks the box and sends the timer
		// command.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(app).getString("prefKeySleepTimer", ""));
		assertTrue(timer.isChecked());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(AudioService.actionTimerCommand, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void anExcludedFolderLeavesTheLibraryAtTheRescan() throws Exception
	{
		CCommandFramework framework = UtilsTestKit.scanLibrary(app);
		PreferencesUI ui = open();
		ui.findPreference("prefKeySelTabsFSE").performClick(ui.getPreferenceScreen());
		PreferenceScreen folders = ui.getPreferenceScreen();
		for (int i = 0; i < folders.getPreferenceCount(); i++)
		{
			// Titles are trimmed so that padding around a folder name does not stop the match with
			// Music.
			if (folders.getPreference(i).getTitle().toString().trim().equals("Music"))
			{
				folders.getPreference(i).performClick(folders);
			}
		}
		// Going back from the folder list makes the settings start themselves again, with the
		// intent that is read on the next line.
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the settings open again and apply the choice: the engine rescans without the folder
		Robolectric.buildActivity(PreferencesUI.class, shadowOf(ui).getNextStartedActivity()).setup();
		// Waits for the rescan to set AppUtils.debugFlag, so the search below runs against the
		// rescanned database.
		UtilsTestKit.waitFor(() -> AppUtils.debugFlag);
		// Zero matches for Alpha shows that the Music folder's tracks left the library.
		assertEquals(0, framework.Pellatia_Command_MusicSearch("Alpha", new int[100], new int[100], 1, 100));
	}
}

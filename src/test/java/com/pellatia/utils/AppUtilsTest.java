/*
 * Opens TrackListUI on playlist 0 over the library that LibraryTestKit builds. It reaches
 * AppUtils' menus through the list's long-click listener, the menu key and the dialogs Robolectric
 * records. Rows are read back from fresh adapter views by their iTitle text, so each check sees
 * the order the list shows. The favourites test asks the engine for list 14's names and track
 * count rather than the screen.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.library.LibraryTestKit;
import com.pellatia.library.TrackListUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menus and dialogs that AppUtils builds for the library screens, driven from the all-tracks
 * list: the grid menu's sort command, adding a track to a new favourites list, the track info.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private CCommandFramework framework;
	private TrackListUI ui;
	private ListView list;

	@Before
	public void setUp() throws Exception
	{
		framework = LibraryTestKit.library(app);
		// PlayListName comes from AppUtils.getLabel(0), so the name matches id 0.
		Intent intent = new Intent().putExtra("PlayListId", 0).putExtra("PlayListName", AppUtils.getLabel(0));
		ui = Robolectric.buildActivity(TrackListUI.class, intent).setup().get();
		list = ui.getListView();
	}

	private String title(int row)
	{
		// Passing no recycled view gives a fresh row each call, showing the adapter's current
		// order.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.iTitle)).getText().toString();
	}

	/** Long-presses a row and taps the item with this text in its popup. */
	private void trackMenu(int row, String item)
	{
		// The long-click listener is called directly, with a row view built by the adapter,
		// instead of pressing an on-screen child.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		UtilsTestKit.clickPopupItem(item);
	}

	private static ListView listIn(View view)
	{
		// This is a depth-first search for the first ListView. The loop does not run when the view
		// is already a ListView or is not a ViewGroup, and null comes back when none is found.
		for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
			{
				return found;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	@Test
	public void menuSortCommandReversesTheList()
	{
		String first = title(0);
		// Row 2 is taken as the last row, so a reversed list swaps rows 0 and 2.
		String last = title(2);
		ui.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// the grid cell, not its caption, carries the click
		View caption = UtilsTestKit.find(shadowOf(app).getLatestPopupWindow().getContentView(), ResourceHelper.getString(13175));
		assertTrue(((View) caption.getParent()).performClick());
		// Item 1 of the sort dialog stores prefKeySortOrder 1 and reverses the rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("prefKeySortOrder", 0));
		assertEquals(last, title(0));
		assertEquals(first, title(2));
	}

	@Test
	public void addToPlaylistCreatesTheNamedList()
	{
		trackMenu(1, ResourceHelper.getString(13389));
		// the choice dialog's first entry asks for a new list's name
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.edt_url)).setText("Road");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted before the engine is queried.
		shadowOf(Looper.getMainLooper()).idle();

		int[] count = new int[1];
		// Only the first count[0] names in the returned array are valid, hence the subList.
		String[] names = framework.Pellatia_Command_GetFavoriteCount(14, count, null);
		assertTrue(Arrays.asList(names).subList(0, count[0]).contains("Road"));
		assertEquals(1, framework.Pellatia_Command_GetTrackCount(14, "Road"));
	}

	@Test
	public void trackInfoListsTheTagsAndClosesOnATap()
	{
		String shown = title(0);
		trackMenu(0, ResourceHelper.getString(13178));
		ListPopup info = (ListPopup) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		ListView lines = listIn(info.getWindow().getDecorView());
		ListAdapter adapter = lines.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			texts.add(((TextView) adapter.getView(i, null, lines)).getText().toString());
		}
		// The message lists every line when the check fails. The expected line is resource string
		// 13466 followed by the row's title.
		assertTrue(texts.toString(), texts.contains(ResourceHelper.getString(13466) + shown));
		// Tapping any line, here the first, dismisses the info dialog.
		lines.performItemClick(adapter.getView(0, null, lines), 0, 0);
		assertFalse(info.isShowing());
	}
}

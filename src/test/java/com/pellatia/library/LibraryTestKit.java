package com.pellatia.library;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.UtilsTestKit;

/**
 * Test helper for the library screens: a fresh engine database holding TestMusic's folder, with
 * the service marked as running (the screens close themselves otherwise), and list row access.
 */
public final class LibraryTestKit
{
	private LibraryTestKit()
	{
	}

	/**
	 * Drops the skin lookup and the service's engine link of an earlier test, so this test's own (empty)
	 * database is opened, and scans TestMusic's folder.
	 */
	public static CCommandFramework library(Context context) throws Exception
	{
		AudioService.commandFramework = null;
		AudioService.running = true;
		FolderViewUI.reset();
		CCommandFramework framework = UtilsTestKit.scanLibrary(context);
		framework.Pellatia_Command_Sort(0);
		return framework;
	}

	/** The ids of the first count tracks of All Tracks, in the list's order. */
	static int[] trackIds(CCommandFramework framework, int count)
	{
		int[] ids = new int[count];
		int[] one = new int[1];
		for (int i = 0; i < count; i++)
		{
			framework.Pellatia_Command_GetTrackList(0, AppUtils.getLabel(0), i, 1, one, new int[1]);
			ids[i] = one[0];
		}
		return ids;
	}

	/** Drags the shown row at from by its right edge, where a drag starts, onto the row at to. */
	static void drag(AbsListView list, int from, int to)
	{
		View first = list.getChildAt(from);
		View target = list.getChildAt(to);
		float x = first.getRight() - 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, first.getTop() + 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, target.getTop() + 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, target.getTop() + 2, 0));
	}

	/** The row view of the list at this position, made by its adapter. */
	static View row(AbsListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	/** The title shown in a track_list row. */
	static String title(View row)
	{
		return ((TextView) row.findViewById(R.id.iTitle)).getText().toString();
	}

	/** Taps the row at this position. */
	static void tap(AbsListView list, int position)
	{
		list.performItemClick(row(list, position), position, position);
	}
}

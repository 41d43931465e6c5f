/*
 * Tests the album-art picker: two tiny PNG files are written, AAImageGridView starts with their
 * paths, sizes and track id 7, and the second image is long-pressed, given the dialog's first
 * item, then tapped; the result code is 999 and the returned intent holds its path, the track id
 * and a rotation of 90.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.UtilsTestKit;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Album art results: the found images are shown, one is rotated by a long press, and a tap picks
 * it with its path and rotation (999).
 */
@RunWith(RobolectricTestRunner.class)
public class AAImageGridViewTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes an 8x8 PNG under name in the app's files folder and returns its absolute path, so the
	 * screen has real files to load.
	 */
	private String image(String name) throws Exception
	{
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void rotatesAndPicksAnImage() throws Exception
	{
		ResourceHelper.reset();
		ResourceHelper.getInstance(app);
		String second = image("b.png");
		// Paths and sizes are joined with ";" in the same order, one entry per image, matching the
		// count of 2.
		Intent intent = new Intent().putExtra(AAImageGridView.countPref, 2)
				.putExtra(AAImageGridView.pathsPref, image("a.png") + ";" + second)
				.putExtra(AAImageGridView.sizePref, "8x8;8x8").putExtra("lptTrackId", 7);
		AAImageGridView ui = Robolectric.buildActivity(AAImageGridView.class, intent).setup().get();
		// The grid fills after setup returns, so the test waits until page is 1 before counting
		// cells.
		UtilsTestKit.waitFor(() -> ui.page == 1);
		GridView grid = (GridView) ui.findViewById(com.pellatia.emp.R.id.ImageGrid);
		assertEquals(2, grid.getAdapter().getCount());

		// Position 1 is the second image, b.png, whose path the result must carry.
		View cell = ((TrackRowHolder) grid.getAdapter().getView(1, null, grid).getTag()).imageView;
		cell.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		cell.performClick();
		assertEquals(999, shadowOf(ui).getResultCode());
		Intent result = shadowOf(ui).getResultIntent();
		assertEquals(second, result.getStringExtra(AAImageGridView.selPathPref));
		assertEquals(7, result.getIntExtra("lptTrackId", -1));
		assertEquals(90, result.getIntExtra("rotation", -1));
	}
}

/*
 * Drives EditMetadataUI on the track titled "Alpha" in the LibraryTestKit library. The first test
 * edits the title and genre through the screen's key/value blocks, presses update and reads the
 * track back from the framework. The second writes a solid blue PNG with java.awt, hands the
 * screen an image-grid result that points at it, and checks the centre pixel of the cover view.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.pellatia.emp.R;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.UtilsTestKit;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Edit metadata: a changed title and genre are saved to the library, and the screen returns 999.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMetadataUITest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savesTheEditedFields() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int alpha = UtilsTestKit.trackId(framework, "Alpha");
		EditMetadataUI ui = Robolectric.buildActivity(EditMetadataUI.class, new Intent().putExtra("lptTrackId", alpha))
				.setup().get();
		// Each field is the same included layout under its own block id, so the EditText is found
		// inside its block and not by a single global id.
		EditText title = (EditText) ui.findViewById(R.id.em_keyval_title).findViewById(R.id.em_et_genValue);
		assertEquals("Alpha", title.getText().toString());
		title.setText("Alpha Two");
		((EditText) ui.findViewById(R.id.em_keyval_genre).findViewById(R.id.em_et_genValue)).setText("Jazz");

		ui.findViewById(R.id.em_ib_updateMeta).performClick();
		// The test waits until the screen is finishing before it reads the result code and the
		// stored fields.
		UtilsTestKit.waitFor(ui::isFinishing);
		assertEquals(999, shadowOf(ui).getResultCode());
		CTrackInfo info = new CTrackInfo();
		framework.Pellatia_Command_GetTrackInfo(alpha, info);
		assertEquals("Alpha Two", info.m_sTitle);
		assertEquals("Jazz", info.m_sGenre);
	}

	/** A picture picked in the image grid for the track is the cover that the screen then shows. */
	@Test
	public void aPickedPictureBecomesTheCover() throws Exception
	{
		CCommandFramework framework = LibraryTestKit.library(app);
		int alpha = UtilsTestKit.trackId(framework, "Alpha");
		EditMetadataUI ui = Robolectric.buildActivity(EditMetadataUI.class, new Intent().putExtra("lptTrackId", alpha))
				.setup().get();
		// A solid blue 40x40 PNG is written to the app's files directory as the picked picture.
		BufferedImage picture = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics paint = picture.getGraphics();
		paint.setColor(java.awt.Color.BLUE);
		paint.fillRect(0, 0, 40, 40);
		File blue = new File(app.getFilesDir(), "blue.png");
		ImageIO.write(picture, "png", blue);

		// The result is delivered directly, as the image grid would return it: request 9993,
		// result 999, the chosen path under AAImageGridView.selPathPref, and the track id.
		ui.onActivityResult(9993, 999, new Intent().putExtra(AAImageGridView.selPathPref, blue.getAbsolutePath())
				.putExtra("lptTrackId", alpha));
		Bitmap cover = ((BitmapDrawable) ui.coverView.getDrawable()).getBitmap();
		int pixel = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
		// The check allows for scaling and colour conversion: blue above 200 with red plus green
		// under 40 passes, and any other pixel fails with its hex value in the message.
		assertEquals("blue", Color.blue(pixel) > 200 && Color.red(pixel) + Color.green(pixel) < 40 ? "blue" : Integer.toHexString(pixel));
	}
}

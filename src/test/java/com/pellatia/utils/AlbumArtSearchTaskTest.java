/*
 * Serves two generated PNG files from a temporary folder through WebApiStub and points the
 * album-art URL preference at that server. It then runs the internet search from AlbumArtMenu for
 * one scanned track. The result reaches the test as the intent for AAImageGridView, whose extras
 * give the image count, the sizes and the saved paths. Last, the test compares the saved file's
 * bytes with the served cover.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.pellatia.library.AAImageGridView;
import com.pellatia.stubs.WebApiStub;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Album art from the web: the menu's internet search asks the image search (the stub server) for
 * the album, saves the images it finds and opens the grid with them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtSearchTaskTest
{
	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private File image(String name, int width, int height) throws Exception
	{
		// Each image goes under images/ in the folder the stub server serves from.
		File file = new File(web.getRoot(), "images/" + name);
		file.getParentFile().mkdirs();
		// A blank RGB PNG whose width and height can be read back in the grid's size extra.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void internetSearchSavesTheAlbumsImagesAndOpensTheGrid() throws Exception
	{
		File cover = image("Second Album cover.png", 3, 2);
		// This name lacks the album title, and a count of 1 shows the search left it out.
		image("Unrelated.png", 5, 5);
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = WebApiStub.start(web.getRoot(), 0);
		try
		{
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefKeyAlbumArtUrl",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/ajax/services/search/images?v=1.0&q=").commit();
			CCommandFramework framework = UtilsTestKit.scanLibrary(app);
			int id = UtilsTestKit.trackId(framework, "Gamma");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ImageView art = new ImageView(activity);
			activity.setContentView(art);

			new AlbumArtMenu(art, activity, id, "Gamma", "Second Album", framework, 100, 100);
			UtilsTestKit.clickPopupItem(ResourceHelper.getString(13335));
			UtilsTestKit.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

			Intent grid = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(AAImageGridView.class.getName(), grid.getComponent().getClassName());
			assertEquals(1, grid.getIntExtra(AAImageGridView.countPref, 0));
			// The size entry is the cover's width by height, 3x2, and ends with a ';' separator.
			assertEquals("3x2;", grid.getStringExtra(AAImageGridView.sizePref));
			String path = grid.getStringExtra(AAImageGridView.pathsPref);
			assertEquals(CTrackInfo.prepareImageStorage() + "00_Temp.jpg;", path);
			// The path list ends with ';', so its last character is cut off before the saved file
			// is read.
			assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(new File(path.substring(0, path.length() - 1)).toPath()));
		}
		finally
		{
			// The server stops in finally, so it is closed even when an assertion fails.
			server.stop(0);
		}
	}
}

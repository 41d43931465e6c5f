/*
 * Puts lyrics text files in a temporary folder served by WebApiStub, points the lyrics URL
 * preference at that server and stores the artist in the preferences. Each test opens LyricsUI for
 * a scanned track, long-presses the lyrics text and clicks the popup item. It then waits for the
 * static LyricsUI.loading to turn false and checks the .lrc file named from the track id and
 * title, together with the latest toast.
 */
package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.library.LyricsUI;
import com.pellatia.stubs.WebApiStub;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Lyrics download: long-press, "from the internet", the lyrics site (the stub server) answers and
 * the track's .lrc is written; with no lyrics there, or no connection, the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsDownloadTaskTest
{
	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private CCommandFramework framework;

	@Before
	public void startServer() throws Exception
	{
		new File(web.getRoot(), "lyrics").mkdirs();
		// At the start only Alpha has a lyrics file, so Beta is missing unless a test writes one.
		Files.write(new File(web.getRoot(), "lyrics/Artist One - Alpha.txt").toPath(),
				"Here comes the first line\nand then the second\n".getBytes(StandardCharsets.UTF_8));
		server = WebApiStub.start(web.getRoot(), 0);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("prefKeyLyricsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?action=lyrics&artist=")
				.putString("lptArtist", "Artist One").commit();
		framework = UtilsTestKit.scanLibrary(app);
	}

	@After
	public void stop()
	{
		server.stop(0);
		// loading is static, so it is set back to true and the next test's wait starts from the
		// loading state.
		LyricsUI.setLoading(true);
	}

	/** Opens the lyrics of the track, long-presses them and picks the download. */
	private File download(String title) throws Exception
	{
		int id = UtilsTestKit.trackId(framework, title);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lptTitle", title).commit();
		LyricsUI ui = Robolectric.buildActivity(LyricsUI.class, new Intent().putExtra("lptTrackId", id)).setup().get();
		((TextView) ui.findViewById(R.id.lyrics_tv_data)).performLongClick();
		UtilsTestKit.clickPopupItem(ResourceHelper.getString(13335));
		UtilsTestKit.waitFor(() -> !LyricsUI.loading);
		// The expected path is the lyrics path, then the id, '_', the title and ".lrc". For
		// example, id 3 with Alpha gives "3_Alpha.lrc".
		return new File(CTrackInfo.getExternalLyricsPath() + id + "_" + title + ".lrc");
	}

	@Test
	public void downloadWritesTheLyricsFile() throws Exception
	{
		File lrc = download("Alpha");
		String text = new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("Here comes the first line\nand then the second"));
		// After the lyrics, the written file ends with resource string 13148.
		assertTrue(text.endsWith(ResourceHelper.getString(13148)));
	}

	@Test
	public void lyricsShorterThanTenCharactersAreWrittenToo() throws Exception
	{
		// "La la" is five characters, below ten, and is still written.
		Files.write(new File(web.getRoot(), "lyrics/Artist One - Beta.txt").toPath(), "La la\n".getBytes(StandardCharsets.UTF_8));
		String text = new String(Files.readAllBytes(download("Beta").toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("La la"));
	}

	@Test
	public void lyricsTheSiteLacksAreReported() throws Exception
	{
		// No Beta file is served in this test, so nothing is written and the toast reports it.
		assertFalse(download("Beta").exists());
		assertEquals(ResourceHelper.getString(13366), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAConnectionNothingIsAsked() throws Exception
	{
		// A null active network means no connection, so no file appears and the toast shows
		// resource string 13493.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(download("Alpha").exists());
		assertEquals(ResourceHelper.getString(13493), ShadowToast.getTextOfLatestToast());
	}
}

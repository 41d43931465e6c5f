/*
 * Checks LyricsUI's .lrc display. A lyrics file is written where the screen looks, the player's
 * elapsed and total time are set by reflection, and the screen is opened for the track's id. The
 * screen loads on its own, so each test waits for the text. The @After resets LyricsUI's static
 * loading state and ends the screen's update loop so that tests do not overlap.
 */
package com.pellatia.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.playerui.PlayerUI;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.UtilsTestKit;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lyrics: the screen shows the track's .lrc and marks the line of the elapsed time.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsUITest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in a field so stopUpdates can end the loop of the screen the test opened.
	 */
	private LyricsUI ui;

	/** Sets the player's elapsed and total time, which the service's messages set while playing. */
	private static void playingAt(int elapsed, int total) throws Exception
	{
		Field field = PlayerUI.class.getDeclaredField("shuffle_state");
		field.setAccessible(true);
		// setInt with a null target writes static fields; elapsed goes into shuffle_state and
		// total into repeat_state.
		field.setInt(null, elapsed);
		field = PlayerUI.class.getDeclaredField("repeat_state");
		field.setAccessible(true);
		field.setInt(null, total);
	}

	@After
	public void stopUpdates()
	{
		LyricsUI.setLoading(true);
		LyricsUI.lyricsState = 0;
		// the screen's update loop ends, which the next test's screen waits for
		ui.finishing = true;
	}

	@Test
	public void showsTheLyricsAndMarksTheLineOfTheElapsedTime() throws Exception
	{
		CCommandFramework framework = UtilsTestKit.scanLibrary(app);
		int id = UtilsTestKit.trackId(framework, "Alpha");
		Files.write(new File(CTrackInfo.getExternalLyricsPath() + id + "_Alpha.lrc").toPath(),
				"[00:01.00]one\n[00:04.00]two\n[00:08.00]three\n".getBytes(StandardCharsets.UTF_8));
		// 5000 ms lies between the 00:04 and 00:08 stamps, so "two" is the line of the elapsed
		// time.
		playingAt(5000, 12000);
		LyricsUI.lyricsState = 0;

		ui = Robolectric.buildActivity(LyricsUI.class, new Intent().putExtra("lptTrackId", id)).setup().get();
		TextView view = (TextView) ui.findViewById(R.id.lyrics_tv_data);
		// "three" is the last line, so once it shows, the whole file has been read.
		UtilsTestKit.waitFor(() -> view.getText().toString().contains("three"));

		Spanned text = (Spanned) view.getText();
		StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
		// Exactly one bold span means only the current line is marked.
		assertEquals(1, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("two", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
	}

	/** With no lyrics downloaded, the track's own show: the .lrc of its name beside it. */
	@Test
	public void showsTheTracksOwnLrcWhenNoneIsDownloaded() throws Exception
	{
		CCommandFramework framework = UtilsTestKit.scanLibrary(app);
		Files.write(new File(Environment.getExternalStorageDirectory(), "Music/02 Beta.lrc").toPath(),
				"[00:01.00]own words\n".getBytes(StandardCharsets.UTF_8));
		// At 0 ms no stamp has been reached yet; this test only checks that the text appears.
		playingAt(0, 12000);
		LyricsUI.lyricsState = 0;

		ui = Robolectric.buildActivity(LyricsUI.class,
				new Intent().putExtra("lptTrackId", UtilsTestKit.trackId(framework, "Beta"))).setup().get();
		TextView view = (TextView) ui.findViewById(R.id.lyrics_tv_data);
		UtilsTestKit.waitFor(() -> view.getText().toString().contains("own words"));
	}
}

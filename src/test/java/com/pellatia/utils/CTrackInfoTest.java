package com.pellatia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Times as the lists, the player and the bookmarks show them: milliseconds as m:ss, h:mm:ss from
 * an hour on; a bookmark's name is its position in milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class CTrackInfoTest
{
	@Test
	public void timesShowAsMinutesAndSeconds()
	{
		assertEquals("0:00", CTrackInfo.formatTime(999));
		assertEquals("1:05", CTrackInfo.formatTime(65000));
		assertEquals("1:02:05", CTrackInfo.formatTime(3725000));

		CTrackInfo track = new CTrackInfo();
		track.m_iTotalTime = 200000;
		track.m_iElapsedTime = 59999;
		assertEquals("3:20", track.getTotalTimeText());
		assertEquals("0:59", track.getElapsedTimeText());

		assertEquals("2:05", CTrackInfo.formatTrackTime("125000"));
		assertEquals(125000, CTrackInfo.parseTrackNumber("125000"));
	}
}

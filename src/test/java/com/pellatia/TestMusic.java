package com.pellatia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: makes a small music folder of tiny MP3 files (a few silent MPEG-1 Layer III frames
 * and an ID3v1 tag each) for the tests of every area.
 */
public final class TestMusic
{
	/** Title, artist, album and ID3v1 genre byte of the files that {@link #makeFolder} writes. */
	public static final String[][] TRACKS = {
		{"Alpha", "Artist One", "First Album", "17"},
		{"Beta", "Artist One", "First Album", "17"},
		{"Gamma", "Artist Two", "Second Album", "13"},
	};

	private TestMusic()
	{
	}

	/**
	 * Makes the folder {@code name} in {@code dir} holding one file per {@link #TRACKS} row,
	 * named "01 Alpha.mp3", "02 Beta.mp3"... and returns it. The tracks last a quarter second.
	 */
	public static File makeFolder(File dir, String name) throws IOException
	{
		return makeFolder(dir, name, 0);
	}

	/** The same folder with tracks whose header gives them {@code seconds} each (0: a quarter second). */
	public static File makeFolder(File dir, String name, int seconds) throws IOException
	{
		File folder = new File(dir, name);
		folder.mkdirs();
		for (int i = 0; i < TRACKS.length; i++)
		{
			String[] t = TRACKS[i];
			writeMp3(new File(folder, String.format("%02d %s.mp3", i + 1, t[0])), t[0], t[1], t[2], Integer.parseInt(t[3]), seconds);
		}
		return folder;
	}

	/** Writes one tiny MP3 file: ten silent 128 kbit/s 44.1 kHz frames, then the ID3v1 tag. */
	public static File writeMp3(File file, String title, String artist, String album, int genre) throws IOException
	{
		return writeMp3(file, title, artist, album, genre, 0);
	}

	/** The same file; with seconds above 0 the first frame's Info header counts that long a track. */
	public static File writeMp3(File file, String title, String artist, String album, int genre, int seconds) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			for (int i = 0; i < 10; i++)
			{
				if (i == 0 && seconds > 0)
				{
					byte[] info = frame.clone();
					int frames = seconds * 44100 / 1152;
					put(info, 36, "Info", 4);
					info[43] = 1;
					info[44] = (byte) (frames >> 24);
					info[45] = (byte) (frames >> 16);
					info[46] = (byte) (frames >> 8);
					info[47] = (byte) frames;
					out.write(info);
					continue;
				}
				out.write(frame);
			}
			byte[] tag = new byte[128];
			put(tag, 0, "TAG", 3);
			put(tag, 3, title, 30);
			put(tag, 33, artist, 30);
			put(tag, 63, album, 30);
			put(tag, 93, "2020", 4);
			tag[127] = (byte) genre;
			out.write(tag);
		}
		return file;
	}

	private static void put(byte[] tag, int at, String text, int max)
	{
		byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(b, 0, tag, at, Math.min(b.length, max));
	}
}

package com.pellatia;

/**
 * Test helper: reads back what reached the engine stand-in (stubs/cfjni/cfjni.c), which registers
 * these natives when it loads. Playback is {state (0 stopped, 1 playing, 2 paused, 3 track ended),
 * trackId, queue index, position ms, repeat, shuffle, seek speed}.
 */
public final class EngineProbe
{
	private EngineProbe()
	{
	}

	public static native float bass();

	public static native float treble();

	public static native int sw();

	public static native int loudness();

	public static native int reverb();

	public static native int drc();

	public static native int sa();

	public static native int decodingMode();

	/** lDelay, rDelay, lBal, rBal. */
	public static native int[] carMode();

	/** The engine's EQ: the 9 bands last sent with ComputeGraphData mode 4, flat after mode 0. */
	public static native int[] eqBands();

	/** CrossFadeSecond, gaplessPlayback. */
	public static native int[] crossFade();

	public static native int[] playback();
}

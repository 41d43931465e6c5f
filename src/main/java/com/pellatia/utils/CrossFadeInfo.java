package com.pellatia.utils;

/**
 * Crossfade settings handed to the engine by Pellatia_Command_CrossFadeInfo. The native side reads
 * the two fields by name, so they keep these names.
 */
public class CrossFadeInfo
{
	/** Crossfade length in seconds; 0 when gapless playback is on. */
	public int CrossFadeSecond;
	/** 1 for gapless playback, 0 for a crossfade. */
	public int gaplessPlayback;
}

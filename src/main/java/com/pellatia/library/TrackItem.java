/*
 * Holds one grid entry's level, title, track id and visibility flag.
 */
package com.pellatia.library;

public final class TrackItem
{
	int level;
	String title;
	int trackId;
	boolean enabled;
}

/*
 * Plain holder for a track list; the constructor creates info and items, so neither starts out
 * null.
 */
package com.pellatia.library;

import java.util.ArrayList;
import java.util.List;

final class TrackListInfo
{
	public TrackListInfo()
	{
		info = new TrackRange();
		items = new ArrayList();
	}

	int count;
	int id;
	String name;
	TrackRange info;
	List items;
}

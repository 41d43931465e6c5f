/*
 * Plain holder of a label and three ints, with no logic.
 */
package com.pellatia.library;

final class TrackRange
{
	String label;
	int start;
	int end;
	int step;
}

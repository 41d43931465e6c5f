/*
 * Groups nine byte band levels with a text label.
 */
package com.pellatia.library;

final class EqualizerState {
	byte[] levels = new byte[9];
	String label;
}

/*
 * Accepts a directory entry only when its name ends with the UI's presetExtension, read fresh on
 * each call.
 */
package com.pellatia.library;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilenameFilter implements FilenameFilter {
	
	/* Reference to the EffectGeqUI that created us */
	private EffectGeqUI ui;
	
	SuffixFilenameFilter(EffectGeqUI ui) {
		this.ui = ui;
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(ui.presetExtension);
	}
}

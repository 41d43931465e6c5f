/*
 * Accepts a file name when, lowercased, it ends in .jpg, .jpeg, .bmp, .gif or .png, so File.list
 * or listFiles returns only those image files; the directory argument is never looked at.
 */
package com.pellatia.library;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFileFilter implements FilenameFilter 
	{
		@Override
		public final boolean accept(File _dir, String _filename)
		{
			// Lowercasing first makes the match case-insensitive, so "Cover.JPG" is accepted.
			String strLower = _filename.toLowerCase();
			if (strLower.endsWith(".jpg"))
			{
				return true;
			}
			else if (strLower.endsWith(".jpeg"))
			{
				return true;
			}
			else if (strLower.endsWith(".bmp"))
			{
				return true;
			}
			else if (strLower.endsWith(".gif"))
			{
				return true;
			}
			else if (strLower.endsWith(".png"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

package com.pellatia.utils;

import android.graphics.Bitmap;

/**
 * Carries the source and target bitmaps of CCommandFramework.scaleBitmap to the native scaler in
 * one object. The engine reads bmpInput and bmpOutput by name.
 */
public class PellatiaScaleBitmapWrapper {

	public Bitmap bmpInput;
	public Bitmap bmpOutput;
}

package com.pellatia.utils;

import android.view.animation.Interpolator;

/**
 * Timing of the popup's show animation: it runs a little past its end and settles back.
 */
public final class PopupInterpolator implements Interpolator {
	private static final float TENSION = 1.5f;

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
	}
}

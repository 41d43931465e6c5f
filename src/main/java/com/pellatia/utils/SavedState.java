package com.pellatia.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A view's saved state as it comes back from a parcel; SavedStateCreator rebuilds it.
 */
final class SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	SavedState(Parcel in) {
		super(in);
	}
}

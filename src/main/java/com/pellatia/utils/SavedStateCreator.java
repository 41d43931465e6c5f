/*
 * Parcelable creator that rebuilds SavedState objects from a parcel and allocates SavedState
 * arrays.
 */
package com.pellatia.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
		@Override
		public Object createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new SavedState[size];
		}
}

/*
 * Callback that receives a selected string together with an integer id.
 */
package com.pellatia.utils;

public interface OnStringSelectedListener {
	void onStringSelected(String item, int id);
}

/*
 * Callback that receives the id of the item chosen in an ItemListDialog.
 */
package com.pellatia.utils;

public interface OnItemChosenListener {
	void onItemChosen(int item);
}

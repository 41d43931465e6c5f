/*
 * Closes the owning list popup when any list row is tapped, doing nothing if the popup is already
 * hidden.
 */
package com.pellatia.utils;

import android.view.View;
import android.widget.AdapterView;

final class DismissOnItemClickListener implements AdapterView.OnItemClickListener {

	private ListPopup popup;

	DismissOnItemClickListener(ListPopup odp) {
		this.popup = odp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

}

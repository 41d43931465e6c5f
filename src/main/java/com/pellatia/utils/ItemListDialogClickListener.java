/*
 * Translates a tap on a dialog row into a call to the owning ItemListDialog's listener, passing
 * the item's id.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class ItemListDialogClickListener implements DialogInterface.OnClickListener {

  private ItemListDialog owner;

  ItemListDialogClickListener(ItemListDialog parent) {
  	owner = parent;
  }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's position in the adapter.
		ListItem selectedItem = (ListItem)owner.adapter.getItem(which);
		// With no listener set, the tap is ignored.
		if (owner.listener != null)
			owner.listener.onItemChosen(selectedItem.id);
	}

}

/*
 * A single callback that hands over a MenuItemData when a track changes.
 */
package com.pellatia.utils;

public interface ResultCallback {
  void onTrackChanged(MenuItemData menuItemData);
}

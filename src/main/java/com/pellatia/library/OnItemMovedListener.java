/*
 * Callback interface that reports a list item moved between two positions.
 */
package com.pellatia.library;

public abstract interface OnItemMovedListener
{
  public abstract void onItemMoved(int paramInt1, int paramInt2);
}

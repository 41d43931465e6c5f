/*
 * Callback interface that reports the position of a selected list item.
 */
package com.pellatia.library;

public abstract interface OnItemSelectedListener
{
  public abstract void onItemSelected(int paramInt);
}

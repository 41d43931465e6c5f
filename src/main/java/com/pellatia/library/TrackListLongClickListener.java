/*
 * Shows the six-action popup when a track row is long-pressed. It saves the pressed row's index in
 * sortMode and the row view in selectedItemView. The menu action listeners read both fields, and
 * they close the popup kept in contextMenu.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

final class TrackListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  private ActionItem action1;
  private ActionItem action2;
  private ActionItem action3;
  private ActionItem action4;
  private ActionItem action5;
  private ActionItem action6;
  private TrackListUI listUI;

  TrackListLongClickListener(TrackListUI listUI, ActionItem action1, ActionItem action2, ActionItem action3, ActionItem action4, ActionItem action5, ActionItem action6)
  {
    this.listUI = listUI;
    this.action1 = action1;
    this.action2 = action2;
    this.action3 = action3;
    this.action4 = action4;
    this.action5 = action5;
    this.action6 = action6;
  }

  public final boolean onItemLongClick(AdapterView listView, View rowView, int rowIndex, long itemId)
  {
    CTrackInfo.debugLog();
    // The raw row index is stored here. Each action converts it for a reversed order itself.
    this.listUI.sortMode = rowIndex;
    this.listUI.selectedItemView = rowView;
    // A new popup is built on every press, so actions appear once each, in the order 1 to 6.
    this.listUI.contextMenu = new QuickActionPopup(rowView);
    this.listUI.contextMenu.addActionItem(this.action1);
    this.listUI.contextMenu.addActionItem(this.action2);
    this.listUI.contextMenu.addActionItem(this.action3);
    this.listUI.contextMenu.addActionItem(this.action4);
    this.listUI.contextMenu.addActionItem(this.action5);
    this.listUI.contextMenu.addActionItem(this.action6);
    this.listUI.contextMenu.setArrowPosition(3);
    this.listUI.contextMenu.showOriented(1);
    // Returning true consumes the long press, so no item click follows it.
    return true;
  }
}

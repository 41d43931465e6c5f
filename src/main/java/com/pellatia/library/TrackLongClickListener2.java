/*
 * On a long press of a track row, it stores the row's position and view on RateTrackListUI. It
 * then builds a new QuickActionPopup anchored on that view and adds the seven action items in
 * constructor order. The popup-action listeners in this package read selectedIndex, selectedView
 * and actionPopup from the owner, so this must run before any of them.
 */
package com.pellatia.library;

import android.view.View;
import android.widget.AdapterView;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.QuickActionPopup;

final class TrackLongClickListener2 implements AdapterView.OnItemLongClickListener {
    private RateTrackListUI ui;
    private ActionItem actionOne;
    private ActionItem actionTwo;
    private ActionItem actionThree;
    private ActionItem actionFour;
    private ActionItem actionFive;
    private ActionItem actionSix;
    private ActionItem actionSeven;

    TrackLongClickListener2(RateTrackListUI ui, ActionItem actionOne, ActionItem actionTwo,
                           ActionItem actionThree, ActionItem actionFour,
                           ActionItem actionFive, ActionItem actionSix, ActionItem actionSeven) {
        this.ui = ui;
        this.actionOne = actionOne;
        this.actionTwo = actionTwo;
        this.actionThree = actionThree;
        this.actionFour = actionFour;
        this.actionFive = actionFive;
        this.actionSix = actionSix;
        this.actionSeven = actionSeven;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        CTrackInfo.debugLog();
        // This is the raw adapter position; the action listeners mirror it themselves when the
        // sort order is not 0.
        this.ui.selectedIndex = position;
        this.ui.selectedView = view;
        this.ui.actionPopup = new QuickActionPopup(view);
        this.ui.actionPopup.addActionItem(this.actionOne);
        this.ui.actionPopup.addActionItem(this.actionTwo);
        this.ui.actionPopup.addActionItem(this.actionThree);
        this.ui.actionPopup.addActionItem(this.actionFour);
        this.ui.actionPopup.addActionItem(this.actionFive);
        this.ui.actionPopup.addActionItem(this.actionSix);
        this.ui.actionPopup.addActionItem(this.actionSeven);
        this.ui.actionPopup.setArrowPosition(3);
        this.ui.actionPopup.showOriented(1);
        // Returning true consumes the long press.
        return true;
    }
}

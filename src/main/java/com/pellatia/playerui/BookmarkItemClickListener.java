/*
 * Handles taps in the bookmark list when it shows checkboxes. Row 0 is the check-all row: tapping
 * it flips every entry. Any other row flips one entry, then asks BookmarkUI to recompute the
 * check-all box. Checkbox views and BookmarkUI.checkedStates are updated together so they stay in
 * step.
 */
package com.pellatia.playerui;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    private BookmarkUI bookmarkUI;

    BookmarkItemClickListener(BookmarkUI bookmarkUI) {
        this.bookmarkUI = bookmarkUI;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BookmarkViewHolder bVH = (BookmarkViewHolder) view.getTag();

        // The new state is the inverse of row 0's own checkbox, and it is copied to each child
        // view that exists and to each checkedStates entry.
        if (position == 0) {
            int i = 0;
            int size = BookmarkUI.checkedStates.size();
            boolean bChecked = bVH.checkBox.isChecked();
            bVH.checkBox.setChecked(!bChecked);
            for (i = 0; i < size; i++) {
                view = adapterView.getChildAt(i);
                if (view != null) {
                    if ((bVH = (BookmarkViewHolder) view.getTag()) != null) {
                        bVH.checkBox.setChecked(!bChecked);
                    }
                }
                BookmarkUI.checkedStates.set(i, !bChecked);
            }
        } else {
            boolean bCheckAll = bVH.checkBox.isChecked();
            bVH.checkBox.setChecked(!bCheckAll);
            // The list position indexes checkedStates directly, because BookmarkUI inserted the
            // check-all entry at index 0 of both static lists.
            BookmarkUI.checkedStates.set(position, !bCheckAll);
            //for update Checkall/Uncheckall
            bookmarkUI.updateCheckAll();
        }
    }

}

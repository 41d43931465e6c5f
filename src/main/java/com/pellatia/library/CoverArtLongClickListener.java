/*
 * Long-pressing a cover art view opens a list dialog with one item per entry of the
 * strarrRotateCoverArt array. The choice goes to a CoverArtRotateListener, which rotates that
 * view.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.pellatia.emp.R;
import com.pellatia.utils.ItemListDialog;
import com.pellatia.utils.ResourceHelper;

final class CoverArtLongClickListener
  implements View.OnLongClickListener
{
  final AlbumArtGridAdapter screen;

  CoverArtLongClickListener(AlbumArtGridAdapter paramGridAdapter)
  {
    this.screen = paramGridAdapter;
  }

  public final boolean onLongClick(View view)
  {
    // The view's id is passed on as the position and used as an index into the grid's results
    // list, so art views need ids that match their positions.
    int id = view.getId();
    ItemListDialog itemListDialog = new ItemListDialog((Activity)this.screen.context, 10);
    Resources r = this.screen.context.getResources();

    String[] rotateOptions = r.getStringArray(R.array.strarrRotateCoverArt);
    for (int i = 0; i < rotateOptions.length; i += 1) {
      // Each item is added with its array index, so the chosen index reaches onItemChosen as 0, 1
      // or 2.
      itemListDialog.addItem(r, rotateOptions[i], i);
    }

    itemListDialog.setOnItemChosenListener(new CoverArtRotateListener(this, view, id));
    itemListDialog.buildDialog(ResourceHelper.getString(13430), -1).show();
    return true;
  }
}

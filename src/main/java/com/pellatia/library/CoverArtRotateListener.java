/*
 * Rotates one cover art image by the angle picked in the rotate dialog. It keeps the running angle
 * in the view's TrackRowHolder tag.
 */
package com.pellatia.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.pellatia.utils.OnItemChosenListener;

final class CoverArtRotateListener
  implements OnItemChosenListener
{
  private CoverArtLongClickListener listener;
  private int position;
  private View view;

  CoverArtRotateListener(CoverArtLongClickListener listener, View view, int position)
  {
    this.listener = listener;
    this.view = view;
    this.position = position;
  }

  /**
   * The angle is always applied to the bitmap stored in results, not to the one on screen. The
   * stored angle is therefore the total turn from the stored image.
   */
  public final void onItemChosen(int selected)
  {
    CoverArtLongClickListener screen = this.listener;
    View view = this.view;
    int position = this.position;

    Matrix orientation = null;

    // The tag must be a TrackRowHolder whose position field holds the current angle.
    TrackRowHolder viewHolder = (TrackRowHolder)((ImageView)view).getTag();

    int currentRotation = viewHolder.position;
    Bitmap bitmap = (Bitmap)screen.screen.gridView.results.get(position);
    orientation = new Matrix();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // Both factors are the bitmap's own size divided by itself, so the scale is 1 and only the
    // rotation changes the image.
    orientation.postScale((float)bitmap.getWidth() / width, (float)bitmap.getHeight() / height);

    // Choices 0, 1 and 2 add 90, 180 or 270 degrees; any other value leaves the angle unchanged.
    switch (selected) {
    case 0:
      currentRotation += 90;
      break;
    case 1:
      currentRotation += 180;
      break;
    case 2:
      currentRotation += 270;
    }
    // One subtraction is enough, because the largest sum is 270 + 270 = 540, which becomes 180.
    // For example, 270 plus choice 1 gives 450, which wraps to 90.
    if (currentRotation >= 360) {
      currentRotation -= 360;
    }
    orientation.postRotate(currentRotation);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), orientation, true);

    ((ImageView)view).setImageBitmap(bitmap);

    viewHolder.position = currentRotation;

    ((ImageView)view).setTag(viewHolder);
  }
}

/*
 * Gesture listener for TouchListView that ends a drag with a selection when the user flings right.
 */
package com.pellatia.library;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchListFlingListener extends GestureDetector.SimpleOnGestureListener
{
  private TouchListView listView;

  TouchListFlingListener(TouchListView listView)
  {
    this.listView = listView;
  }

  /**
   * Returns false when nothing is being dragged, so the fling is left to other handlers.
   */
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    boolean retval = true;

    if (this.listView.dragView != null) {
      // A fast fling ending in the right third of the dragged row selects it
      if (velocityX > 1000.0F) {
        Rect r = this.listView.drawRect;
        this.listView.dragView.getDrawingRect(r);
        // Integer maths gives the limit; if the row's right edge is 300, the fling must end past x
        // = 200.
        if (e2.getX() > r.right * 2 / 3) {
          // The drag ends before the listener is told and is stopped afterwards, so the callback
          // runs with no row in flight.
          this.listView.endDrag();
          this.listView.selectedListener.onItemSelected(this.listView.selectedPosition);
          this.listView.stopDrag();
        }
      }
    }
    else retval = false;
    return retval;
  }
}

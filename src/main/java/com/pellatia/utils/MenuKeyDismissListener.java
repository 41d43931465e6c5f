/*
 * Swallows non-repeated search key presses and long-pressed menu keys for a dialog; returning
 * false leaves every other key to normal handling.
 */
package com.pellatia.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class MenuKeyDismissListener implements DialogInterface.OnKeyListener
{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_MENU &&
            event.isLongPress())
        {
            return true;
        }
        return false;
    }
}

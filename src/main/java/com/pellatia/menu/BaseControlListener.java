/*
 * Base for click listeners. It holds the context and preferences from the constructor. The
 * messenger stays null until setMessenger runs, and subclasses check for that null in onClick.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.view.View;

public abstract class BaseControlListener implements View.OnClickListener {
    Context context;
    Messenger messenger;
    SharedPreferences preferences;

    public BaseControlListener(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }
}

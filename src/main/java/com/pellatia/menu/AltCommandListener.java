/*
 * Sends message code 12 through the messenger when the view is clicked. A click before
 * setMessenger supplies a messenger does nothing, and a RemoteException from the send is printed
 * and otherwise ignored.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

public final class AltCommandListener extends BaseControlListener {
    public AltCommandListener(Context context, SharedPreferences preferences) {
        super(context, preferences);
    }

    @Override
    public final void setMessenger(Messenger messenger) {
        super.setMessenger(messenger);
    }

    @Override
    public final void onClick(View view) {
        if (this.messenger != null) {
            try {
                // Message.obtain gets a message with no target handler and 0 for both integer
                // arguments.
                this.messenger.send(Message.obtain(null, 12, 0, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Sends message code 10 through the messenger on click. Only if the send succeeds does it tell the
 * optional callback, with an empty string and code 23. Until setMessenger supplies a messenger, a
 * click does nothing, and the callback is not called either.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

import com.pellatia.utils.OnStringSelectedListener;

public final class CommandNotifyListener extends BaseControlListener {
    private OnStringSelectedListener callback;

    public CommandNotifyListener(Context context, SharedPreferences preferences) {
        super(context, preferences);
    }

    @Override
    public final void setMessenger(Messenger messenger) {
        super.setMessenger(messenger);
    }

    public final void setCallback(OnStringSelectedListener onStringSelectedListener) {
        this.callback = onStringSelectedListener;
    }

    @Override
    public final void onClick(View view) {
        if (this.messenger != null) {
            try {
                this.messenger.send(Message.obtain(null, 10, 0, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed send returns here, so the callback never hears about a command that was
                // not delivered.
                return;
            }
            // The callback is optional; when setCallback was never called, a successful send is
            // still made, just without a notification.
            if (this.callback != null) {
                this.callback.onStringSelected("", 23);
            }
        }
    }
}

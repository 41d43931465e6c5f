/*
 * Keeps the seek speed and direction in SharedPreferences under tempCurSeekSpeed and
 * tempCurSeekDirection. Each onSeekCommand steps the speed, sends speed times direction to
 * Pellatia_Command_Seek, and notifies the callback with code 22. Speed 1 is the resting value, and
 * resetSeek brings it back. The static helpers let other classes such as PlaylistPlayListener stop
 * a seek without an instance. onClick does nothing; seeking is driven only through onSeekCommand.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.ResourceHelper;

public final class SeekListener extends BaseControlListener {
    private OnStringSelectedListener callback;

    public SeekListener(Context context, SharedPreferences preferences, OnStringSelectedListener onStringSelectedListener) {
        super(context, preferences);
        this.callback = onStringSelectedListener;
    }

    public static int getSeekSpeed(SharedPreferences preferences) {
        // Null preferences read as speed 1, which isSeeking and resetSeek treat as not seeking.
        return preferences == null ? 1 : preferences.getInt("tempCurSeekSpeed", 1);
    }

    public static void resetSeek(CCommandFramework cCommandFramework, SharedPreferences preferences, OnStringSelectedListener onStringSelectedListener) {
        // Acts only when the speed is not 1. It writes speed 1 and direction 0 first and notifies
        // the callback, then sends the speed read back, which is 1 after the commit.
        if ((preferences == null ? 1 : preferences.getInt("tempCurSeekSpeed", 1)) != 1) {
            setSeekSpeed(preferences, 1);
            setSeekDirection(preferences, 0);
            if (onStringSelectedListener != null) {
                onStringSelectedListener.onStringSelected("", 22);
            }
            cCommandFramework.Pellatia_Command_Seek(preferences == null ? 1 : preferences.getInt("tempCurSeekSpeed", 1));
        }
    }

    public static boolean setSeekSpeed(SharedPreferences preferences, int SeekSpeed) {
        boolean z = false;
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("tempCurSeekSpeed", SeekSpeed);
            // commit writes the value before returning. With null preferences nothing is stored
            // and the method returns false.
            edit.commit();
            z = true;
        }
        return z;
    }

    public static int getSeekDirection(SharedPreferences preferences) {
        // With null preferences this returns 1, whereas a missing key returns 0.
        return preferences == null ? 1 : preferences.getInt("tempCurSeekDirection", 0);
    }

    public static boolean setSeekDirection(SharedPreferences preferences, int SeekDirection) {
        boolean z = false;
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("tempCurSeekDirection", SeekDirection);
            edit.commit();
            z = true;
        }
        return z;
    }

    public final void resetCurrentSeek(CCommandFramework cCommandFramework) {
        resetSeek(cCommandFramework, this.preferences, this.callback);
    }

    /**
     * i is the direction: it is stored and multiplied into the seek value. An i2 of -1 or an i3 of
     * 1 rejects the command, and the i3 case also shows a toast.
     */
    public final void onSeekCommand(CCommandFramework cCommandFramework, int i, int i2, int i3) {
        if (i2 == -1) {
            CTrackInfo.signalRejected();
            return;
        } else if (i3 == 1) {
            CTrackInfo.signalRejected();
            Toast.makeText(this.context, ResourceHelper.getString(13484), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Changing direction restarts the seek at normal speed.
            if ((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekDirection", 0)) != i) {
                // At speed 1 there is nothing to undo, so only the new direction is stored.
                if ((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1)) != 1) {
                    resetSeek(cCommandFramework, this.preferences, this.callback);
                }
                setSeekDirection(this.preferences, i);
            }
            // Speed steps from 1 to 2, then by 2 from 2 to 4 to 6 to 8; once it reaches 8, the
            // next command resets it to 1. For example, at speed 4 with i of -1, the speed becomes
            // 6, the command sends -6 and the toast shows 6.
            if ((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1)) < 8) {
                if ((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1)) == 1) {
                    SharedPreferences editor = this.preferences;
                    SharedPreferences editor2 = this.preferences;
                    int i4 = (editor2 == null ? 1 : editor2.getInt("tempCurSeekSpeed", 1)) + 1;
                    setSeekSpeed(editor, i4);
                } else {
                    SharedPreferences editor3 = this.preferences;
                    SharedPreferences editor4 = this.preferences;
                    int i4 = ((editor4 == null ? 1 : editor4.getInt("tempCurSeekSpeed", 1)) + 1) + 1;
                    setSeekSpeed(editor3, i4);
                }
                if (this.callback != null) {
                    this.callback.onStringSelected("", 22);
                }
                // The speed is read back after the write. With null preferences nothing was
                // stored, so it reads 1 and the command sends i itself.
                cCommandFramework.Pellatia_Command_Seek((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1)) * i);
                Toast.makeText(this.context, String.format(ResourceHelper.getString(13441), new Object[]{Integer.valueOf(this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1))}), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached at speed 8 or above, which returns the seek to its resting state.
            resetSeek(cCommandFramework, this.preferences, this.callback);
        }
    }

    public final boolean isSeeking() {
        return (this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekSpeed", 1)) != 1;
    }

    @Override
    public final void onClick(View view) {
    }
}

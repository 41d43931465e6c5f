package com.pellatia.playerui;

import android.telephony.PhoneStateListener;

/**
 * Copies the telephony call state into playerUI.ph_num as text.
 */
final class PhoneCallStateListener extends PhoneStateListener {
    private com.pellatia.playerui.PlayerUI playerUI;

    PhoneCallStateListener(PlayerUI playerUI) {
        super();
        this.playerUI = playerUI;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) { //called when the call state changes
        // 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook states. Any other value
        // leaves ph_num unchanged.
        switch (state) {
            case 1:
                playerUI.ph_num = "Ringing";
                break;
            case 2:
                playerUI.ph_num = "Off Hook";
                break;
            case 0:
                playerUI.ph_num = "Idle";
                break;
            default:
                break;
        }
    }
}

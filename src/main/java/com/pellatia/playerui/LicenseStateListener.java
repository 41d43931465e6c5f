/*
 * Implements the l callback interface so that each callback writes a state code into
 * PlayerUI.m_CurrentState, and skips the write once the activity is finishing.
 */
package com.pellatia.playerui;

import com.android.vending.licensing.l;

/**
 * Sets m_CurrentState: a() sets 2, b() and c() set 1.
 */
final class LicenseStateListener implements l {
    private PlayerUI playerUI;

    private LicenseStateListener(PlayerUI playerUI) {
        this.playerUI = playerUI;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    LicenseStateListener(PlayerUI playerUI, byte b) {
        this(playerUI);
    }

    @Override
    public final void a() {
        if (!playerUI.isFinishing())
            playerUI.m_CurrentState = 2;
    }

    @Override
    public final void b() {
        if (!playerUI.isFinishing())
            playerUI.m_CurrentState = 1;
    }

    @Override
    public final void c() {
        if (!playerUI.isFinishing())
            playerUI.m_CurrentState = 1;
    }
}

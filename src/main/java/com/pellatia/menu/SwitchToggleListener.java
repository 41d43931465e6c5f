package com.pellatia.menu;

import android.view.View;

/**
 * Menu item handler that closes the effect popup of the shared EffectMenuListener and then calls
 * its toggleSwEffect.
 */
final class SwitchToggleListener implements View.OnClickListener {
    private EffectMenuListener menu;

    SwitchToggleListener(EffectMenuListener menuListener) {
        this.menu = menuListener;
    }

    @Override
    public final void onClick(View view) {
        this.menu.effectPopup.dismiss();
        this.menu.toggleSwEffect();
    }
}

/*
 * Menu item handler that closes the effect popup of the shared EffectMenuListener and then calls
 * its toggleLoudEffect.
 */
package com.pellatia.menu;

import android.view.View;

final class LoudToggleListener implements View.OnClickListener {
    private EffectMenuListener menu;

    LoudToggleListener(EffectMenuListener menuListener) {
        this.menu = menuListener;
    }

    @Override
    public final void onClick(View view) {
        this.menu.effectPopup.dismiss();
        this.menu.toggleLoudEffect();
    }
}

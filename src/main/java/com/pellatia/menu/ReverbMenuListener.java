/*
 * Menu item handler that closes the effect popup of the shared EffectMenuListener and then opens
 * the reverb list, anchored on the clicked view.
 */
package com.pellatia.menu;

import android.view.View;

final class ReverbMenuListener implements View.OnClickListener {
    private EffectMenuListener menu;

    ReverbMenuListener(EffectMenuListener menuListener) {
        this.menu = menuListener;
    }

    @Override
    public final void onClick(View view) {
        this.menu.effectPopup.dismiss();
        this.menu.showEffectPopup(view);
    }
}

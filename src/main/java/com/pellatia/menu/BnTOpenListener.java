/*
 * Menu item handler that closes the effect popup of the shared EffectMenuListener and then calls
 * its openBnTUI.
 */
package com.pellatia.menu;

import android.view.View;

final class BnTOpenListener implements View.OnClickListener {
    private EffectMenuListener menu;

    BnTOpenListener(EffectMenuListener menuListener) {
        this.menu = menuListener;
    }

    @Override
    public final void onClick(View view) {
        this.menu.effectPopup.dismiss();
        this.menu.openBnTUI();
    }
}

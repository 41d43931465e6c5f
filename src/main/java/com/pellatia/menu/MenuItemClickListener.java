/*
 * Handles a choice in the reverb list. It closes the list, stores the item's action id and the
 * matching label through EffectsSettings.setReverbEnvironment, shows a short toast and reports
 * code 111 to the menu's callback. It reads EffectMenuListener's package fields directly.
 */
package com.pellatia.menu;

import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.library.EffectsSettings;

final class MenuItemClickListener implements View.OnClickListener {
    private EffectMenuListener menu;
    private ActionItem item;

    MenuItemClickListener(EffectMenuListener menuListener, ActionItem actionItem) {
        this.menu = menuListener;
        this.item = actionItem;
    }

    @Override
    public final void onClick(View view) {
        String msg = "";
        this.menu.secondaryPopup.dismiss();
        int id = this.item.getActionId();
        // Id 0 gets no summary. Any other id gets the describeActiveEffects summary for category
        // 4, taken before the new reverb is stored and joined with ", ".
        if (id != 0) {
            EffectMenuListener effectMenuListener = this.menu;
            msg = EffectsSettings.describeActiveEffects(4, effectMenuListener.preferences, effectMenuListener.commandFramework);
            if (msg.length() != 0) {
                msg = msg + ", ";
            }
        }
        EffectMenuListener effectMenuListener2 = this.menu;
        // The id doubles as an index into labels. showEffectPopup assigns the ids from label
        // positions 0 to 5.
        EffectsSettings.setReverbEnvironment(effectMenuListener2.preferences, effectMenuListener2.commandFramework, id, this.menu.labels[id]);
        EffectMenuListener effectMenuListener3 = this.menu;
        // The name is read back after storing and is inserted into format string 13427.
        String msg2 = EffectsSettings.getReverbEnvironmentName(effectMenuListener3.preferences);
        if (id == 0) {
            Toast.makeText(this.menu.context, ResourceHelper.getString(13426), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.menu.context, msg + String.format(ResourceHelper.getString(13427), new Object[]{msg2}), Toast.LENGTH_SHORT).show();
        }
        if (this.menu.callback != null) {
            this.menu.callback.onStringSelected("", 111);
        }
    }
}

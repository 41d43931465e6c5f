/*
 * Runs a two-level audio effects menu. While menuState holds 10976, onClick builds a
 * QuickActionPopup of up to six effect items on the first click and refreshes their icons from
 * getItemState on every click. Each item's small listener dismisses that popup and calls back into
 * this class to open an effect activity, toggle an effect and show a toast, or open a second popup
 * listing the six reverb labels. Effect state lives in SharedPreferences through EffectsSettings,
 * and changes are reported to the optional callback with code 111. Until resetMenuState runs,
 * menuState is 0 and onClick matches no case.
 */
package com.pellatia.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Messenger;
import android.view.View;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.library.EffectsSettings;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;

public final class EffectMenuListener extends BaseControlListener {
    /**
     * Both busyLock and clickMonitor are static, so the click gate is shared by every instance:
     * while one instance is handling a click, clicks reaching any other instance are dropped as
     * well. The value true means the gate is open.
     */
    private static Boolean busyLock = Boolean.valueOf(true);
    private static final Object clickMonitor = new Object();
    /**
     * effectPopup is created on the first top-level click and reused afterwards. secondaryPopup is
     * replaced by a new one each time the reverb list opens.
     */
    QuickActionPopup effectPopup;
    QuickActionPopup secondaryPopup;
    /**
     * commandFramework is passed to EffectsSettings for each toggle, each reverb change and each
     * description of active effects.
     */
    CCommandFramework commandFramework = new CCommandFramework();
    /**
     * The six items are created once. onClick sets their titles and listeners only while building
     * the popup, but replaces their icons on every click.
     */
    private ActionItem geqItem = new ActionItem();
    private ActionItem bassItem = new ActionItem();
    private ActionItem carItem = new ActionItem();
    private ActionItem swItem = new ActionItem();
    private ActionItem loudItem = new ActionItem();
    private ActionItem reverbItem = new ActionItem();
    /**
     * Titles for the reverb list; the position of each title is also the reverb environment id
     * that showEffectPopup and MenuItemClickListener use.
     */
    String[] labels = new String[6];
    /**
     * Starts at 0, which matches no case in onClick; resetMenuState sets it to 10976.
     */
    private int menuState;
    /**
     * Indexes as read in onClick: 0 geq, 1 bass, 2 sw, 3 car, 4 reverb, 5 loud. This is not the
     * order in which the items are added to the popup.
     */
    private boolean[] itemEnabled = new boolean[]{true, true, true, true, true, true};
    /**
     * Optional listener; when it is null, the toggles and reverb changes skip their code 111
     * notification.
     */
    OnStringSelectedListener callback = null;

    public EffectMenuListener(Context context, SharedPreferences preferences) {
        super(context, preferences);
        // The six labels are loaded in a fixed order, and their positions become the action ids in
        // the reverb list.
        this.labels[0] = ResourceHelper.getString(13425);
        this.labels[1] = ResourceHelper.getString(13269);
        this.labels[2] = ResourceHelper.getString(13352);
        this.labels[3] = ResourceHelper.getString(13311);
        this.labels[4] = ResourceHelper.getString(13317);
        this.labels[5] = ResourceHelper.getString(13309);
    }

    /**
     * Builds a new reverb list on each call unless the previous one is still visible. Item ids
     * equal label indices, and the entry matching the stored environment id is marked selected.
     */
    void showEffectPopup(View anchor) {
        if (this.secondaryPopup != null && this.secondaryPopup.popupWindow.isShowing()) {
            return;
        }
        this.secondaryPopup = new QuickActionPopup(anchor);
        int ReverbEnvId = EffectsSettings.getReverbEnvironmentId(this.preferences);
        for (int i = 0; i < this.labels.length; i++) {
            ActionItem item = new ActionItem();
            item.setTitle(this.labels[i]);
            item.setIcon((Drawable) null);
            if (ReverbEnvId == i) {
                item.setSelected(i);
            }
            item.setActionId(i);
            // Each listener keeps its own item, so a click can read that item's action id and pick
            // the matching label.
            item.setClickListener(new MenuItemClickListener(this, item));
            this.secondaryPopup.addActionItem(item);
        }
        this.secondaryPopup.setArrowPosition(3);
        this.secondaryPopup.showOriented(1);
    }

    /**
     * Returns true when any of five flags is on, or when the stored reverb name is anything but
     * exactly "OFF". For example, with every flag off but a reverb label stored, it still returns
     * true.
     */
    private boolean hasActiveEffect() {
        return EffectsSettings.isEqEnabled(this.preferences) || EffectsSettings.isSWEnabled(this.preferences) || EffectsSettings.isLoudEnabled(this.preferences) || EffectsSettings.isCarModeEnabled(this.preferences) || EffectsSettings.isToneEnabled(this.preferences) || EffectsSettings.getReverbEnvironmentName(this.preferences).compareTo("OFF") != 0;
    }

    /**
     * The context must be an Activity because it is cast for startActivityForResult. All three
     * effect screens use request code 111, and the activity class is named by a string inside the
     * app's own package.
     */
    final void openCarMode() {
        Intent effectIntent = new Intent();
        effectIntent.setClassName(this.context.getPackageName(), "com.pellatia.library.EffectCarMode");
        ((Activity) this.context).startActivityForResult(effectIntent, 111);
    }

    /**
     * Toggles one effect, then shows a long toast and notifies the callback with code 111.
     */
    final void toggleSwEffect() {
        String msg = "";
        // A summary of the other active effects, from describeActiveEffects with category 2, is
        // built only when the effect is off and about to turn on. A non-empty summary is joined to
        // the state message with ", ", so a summary "X" yields "X, " followed by the on message.
        if (!EffectsSettings.isSWEnabled(this.preferences)) {
            EffectMenuListener effectMenuListener = this;
            msg = EffectsSettings.describeActiveEffects(2, effectMenuListener.preferences, effectMenuListener.commandFramework);
            if (msg.length() != 0) {
                msg = msg + ", ";
            }
        }
        EffectMenuListener effectMenuListener2 = this;
        EffectsSettings.toggleSWMode(effectMenuListener2.preferences, effectMenuListener2.commandFramework);
        // The state is read again after the toggle, so the toast shows what was actually stored
        // rather than what was expected.
        String msg2 = EffectsSettings.isSWEnabled(this.preferences) ? ResourceHelper.getString(13432) : ResourceHelper.getString(13431);
        Toast.makeText(this.context, msg + msg2, Toast.LENGTH_LONG).show();
        if (this.callback != null) {
            this.callback.onStringSelected("", 111);
        }
    }

    /**
     * Same steps as toggleSwEffect, but for the loud effect, with category 5 for the summary and
     * its own on and off strings.
     */
    final void toggleLoudEffect() {
        String msg = "";
        if (!EffectsSettings.isLoudEnabled(this.preferences)) {
            EffectMenuListener effectMenuListener = this;
            msg = EffectsSettings.describeActiveEffects(5, effectMenuListener.preferences, effectMenuListener.commandFramework);
            if (msg.length() != 0) {
                msg = msg + ", ";
            }
        }
        EffectMenuListener effectMenuListener2 = this;
        EffectsSettings.toggleLoud(effectMenuListener2.preferences, effectMenuListener2.commandFramework);
        String msg2 = EffectsSettings.isLoudEnabled(this.preferences) ? ResourceHelper.getString(13347) : ResourceHelper.getString(13346);
        Toast.makeText(this.context, msg + msg2, Toast.LENGTH_LONG).show();
        if (this.callback != null) {
            this.callback.onStringSelected("", 111);
        }
    }

    /**
     * Returns the menu to its top level, so the next click builds or refreshes and shows the main
     * popup.
     */
    public final void resetMenuState() {
        this.menuState = 10976;
    }

    /**
     * An id outside 0 to 5 throws ArrayIndexOutOfBoundsException. Items are only added while the
     * popup is first built, so this must be called before the first top-level click to have any
     * effect.
     */
    public final void disableItem(int id) {
        this.itemEnabled[id] = false;
    }

    @Override
    public final void setMessenger(Messenger messenger) {
        super.setMessenger(messenger);
    }

    public final void setCallback(OnStringSelectedListener onStringSelectedListener) {
        this.callback = onStringSelectedListener;
    }

    /**
     * Maps a menu id to a drawable id for ResourceHelper.getDrawable. Each effect has an off and
     * an on drawable, an unknown id gives -1, and 10976 reports the whole menu through
     * hasActiveEffect.
     */
    public final int getItemState(int menuId) {
        String state;
        switch (menuId) {
            case 10976:
                return hasActiveEffect() ? 2153 : 2134;
            case R.id.pui_esb_geq:
            case R.id.pui_esb_bass:
                // The geq and bass items share one icon: 2099 when either EQ or tone is enabled,
                // otherwise 2097. For example, EQ off and tone on turns state into "ON", which
                // gives 2099.
                if (EffectsSettings.isEqEnabled(this.preferences)) {
                    return 2099;
                }
                state = EffectsSettings.isToneEnabled(this.preferences) ? "ON" : "OFF";
                if (state.compareTo("OFF") == 0) {
                    return 2097;
                }
                return 2099;
            case R.id.pui_esb_car:
                // Turning the flag into "ON" or "OFF" and comparing gives the same result as
                // testing the flag directly.
                state = EffectsSettings.isCarModeEnabled(this.preferences) ? "ON" : "OFF";
                if (state.compareTo("OFF") == 0) {
                    return 2088;
                }
                return 2090;
            case R.id.pui_esb_sw:
                state = EffectsSettings.isSWEnabled(this.preferences) ? "ON" : "OFF";
                if (state.compareTo("OFF") == 0) {
                    return 2123;
                }
                return 2125;
            case R.id.pui_esb_loud:
                state = EffectsSettings.isLoudEnabled(this.preferences) ? "ON" : "OFF";
                if (state.compareTo("OFF") == 0) {
                    return 2102;
                }
                return 2104;
            case R.id.pui_esb_reverb:
                // Reverb counts as off only when the stored name is exactly "OFF", because
                // compareTo is case-sensitive.
                if (EffectsSettings.getReverbEnvironmentName(this.preferences).compareTo("OFF") == 0) {
                    return 2108;
                }
                return 2110;
            default:
                return -1;
        }
    }

    /**
     * Returns false before the first top-level click has created the popup.
     */
    public final boolean isEffectPopupShowing() {
        return this.effectPopup != null ? this.effectPopup.popupWindow.isShowing() : false;
    }

    public final boolean isSecondaryPopupShowing() {
        return this.secondaryPopup != null ? this.secondaryPopup.popupWindow.isShowing() : false;
    }

    /**
     * Uses the same hasActiveEffect test as menu id 10976, with its own pair of drawable ids.
     */
    public final int getCarModeStateId() {
        return hasActiveEffect() ? 2283 : 2282;
    }

    public final void openGeqUI() {
        Intent effectIntent = new Intent();
        effectIntent.setClassName(this.context.getPackageName(), "com.pellatia.library.EffectGeqUI");
        ((Activity) this.context).startActivityForResult(effectIntent, 111);
    }

    public final void openBnTUI() {
        Intent effectIntent = new Intent();
        effectIntent.setClassName(this.context.getPackageName(), "com.pellatia.library.EffectBnTUI");
        ((Activity) this.context).startActivityForResult(effectIntent, 111);
    }

    /**
     * Both popups are created lazily, so the null checks let this run before any popup has been
     * shown.
     */
    public final void dismissPopups() {
        if (this.effectPopup != null) {
            this.effectPopup.dismiss();
        }
        if (this.secondaryPopup != null) {
            this.secondaryPopup.dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        // busyLock drops clicks that arrive while a previous one is still being handled.
        synchronized (clickMonitor) {
            // Only one click at a time passes; the gate is closed for the whole handling and
            // opened again at the end.
            if (busyLock.booleanValue()) {
                busyLock = Boolean.valueOf(false);
                switch (this.menuState) {
                    case 10976:
                        // The popup is built only on the first pass. itemEnabled is read here and
                        // only here.
                        if (this.effectPopup == null) {
                            this.geqItem.setTitle(ResourceHelper.getString(13391));
                            this.geqItem.setClickListener(new GeqOpenListener(this));
                            this.bassItem.setTitle(ResourceHelper.getString(13399));
                            this.bassItem.setClickListener(new BnTOpenListener(this));
                            this.carItem.setTitle(ResourceHelper.getString(13390));
                            this.carItem.setClickListener(new CarModeOpenListener(this));
                            this.swItem.setTitle(ResourceHelper.getString(13398));
                            // The sw and loud items get the drawable 2313 at build time, and the
                            // state refresh below replaces it before the popup is shown.
                            this.swItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(2313));
                            this.swItem.setClickListener(new SwitchToggleListener(this));
                            this.loudItem.setTitle(ResourceHelper.getString(13392));
                            this.loudItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(2313));
                            this.loudItem.setClickListener(new LoudToggleListener(this));
                            this.reverbItem.setTitle(ResourceHelper.getString(13397));
                            this.reverbItem.setClickListener(new ReverbMenuListener(this));
                            // The view from the first click becomes the anchor of the popup. Later
                            // clicks reuse that popup and therefore that anchor.
                            this.effectPopup = new QuickActionPopup(view);
                            // Items are added in the order geq, bass, car, sw, loud, reverb.
                            if (this.itemEnabled[0]) {
                                this.effectPopup.addActionItem(this.geqItem);
                            }
                            if (this.itemEnabled[1]) {
                                this.effectPopup.addActionItem(this.bassItem);
                            }
                            if (this.itemEnabled[3]) {
                                this.effectPopup.addActionItem(this.carItem);
                            }
                            if (this.itemEnabled[2]) {
                                this.effectPopup.addActionItem(this.swItem);
                            }
                            if (this.itemEnabled[5]) {
                                this.effectPopup.addActionItem(this.loudItem);
                            }
                            if (this.itemEnabled[4]) {
                                this.effectPopup.addActionItem(this.reverbItem);
                            }
                            this.effectPopup.setArrowPosition(3);
                        }
                        // Icons are recomputed on every click, so a change made through a toggle
                        // or an effect screen appears the next time the menu opens.
                        int geqState = getItemState(R.id.pui_esb_geq);
                        this.geqItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(geqState));
                        int bassState = getItemState(R.id.pui_esb_bass);
                        this.bassItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(bassState));
                        int carState = getItemState(R.id.pui_esb_car);
                        this.carItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(carState));
                        int swState = getItemState(R.id.pui_esb_sw);
                        this.swItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(swState));
                        int loudState = getItemState(R.id.pui_esb_loud);
                        this.loudItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(loudState));
                        int reverbState = getItemState(R.id.pui_esb_reverb);
                        this.reverbItem.setIcon(ResourceHelper.getInstance(this.context).getDrawable(reverbState));
                        // A click while the popup is already open only refreshes its icons.
                        if (!this.effectPopup.popupWindow.isShowing()) {
                            this.effectPopup.showOriented(1);
                            break;
                        }
                        break;
                    // These cases run the same actions as the item listeners, but without
                    // dismissing effectPopup first.
                    case R.id.pui_esb_geq:
                        openGeqUI();
                        break;
                    case R.id.pui_esb_bass:
                        openBnTUI();
                        break;
                    case R.id.pui_esb_car:
                        openCarMode();
                        break;
                    case R.id.pui_esb_sw:
                        toggleSwEffect();
                        break;
                    case R.id.pui_esb_loud:
                        toggleLoudEffect();
                        break;
                    case R.id.pui_esb_reverb:
                        showEffectPopup(view);
                        break;
                }
                // Opening the gate again lets the next click through.
                busyLock = Boolean.valueOf(true);
            }
        }
    }
}

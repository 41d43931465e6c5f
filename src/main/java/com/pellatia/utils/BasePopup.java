package com.pellatia.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window shown beside an anchor view; QuickActionPopup fills and places it. A touch
 * outside the window closes it.
 */
public class BasePopup {
	protected final View anchorView;
	public final PopupWindow popupWindow;
	protected final WindowManager windowManager;

	public BasePopup(View anchor) {
		this.anchorView = anchor;
		this.popupWindow = new PopupWindow(anchor.getContext());
		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public void setContentView(View view) {
		popupWindow.setContentView(view);
	}

	/** Readies the window before it shows: size, and closing on an outside touch. */
	protected void prepare() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}
}

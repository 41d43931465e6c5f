/*
 * Builds an AlertDialog that lists ListItem rows under a custom title and reports the chosen
 * item's id to an OnItemChosenListener. Callers construct it, add items, set a listener and then
 * call buildDialog. The adapter and listener fields are package-visible because ListItemAdapter
 * and ItemListDialogClickListener read them.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ItemListDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	/**
	 * Made in the constructor so addItem can be called before buildDialog.
	 */
	ListItemAdapter adapter = null;
	Activity activity = null;
	private int initialValue = 0;
	OnItemChosenListener listener = null;
	
	public ItemListDialog(Activity parentActivity, final int piValue) {
		
	  activity = parentActivity;
	  initialValue = piValue;
	  
	  // The value -999999 is stored as 0.
	  if (initialValue == -999999)
			initialValue = 0;
		
		adapter = new ListItemAdapter(this, activity);
		
	}
	
	public Dialog buildDialog(String text, int iconResource) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		TextView titleText = new TextView(activity);
	  ViewGroup.LayoutParams tvparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	  titleText.setLayoutParams(tvparams);
	  titleText.setText(text);
	  titleText.setGravity(Gravity.CENTER_VERTICAL);
	  Resources.Theme theme = activity.getTheme();
	  TypedValue typedvalue = new TypedValue();
	  // The large inverse text appearance is used only if the theme resolves it; otherwise the
	  // TextView keeps its defaults.
	  if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, typedvalue, true))
	  	titleText.setTextAppearance(activity, typedvalue.resourceId);
	  titleText.setMinHeight(32);
	  titleText.setCompoundDrawablePadding(10);
	  // -1 means no icon; any other value is looked up through ResourceHelper.
	  if (iconResource != -1)
	  	titleText.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getInstance(activity).getDrawable(iconResource), null, null, null);
	  else
	  	titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	  // The colour is set after the text appearance so it takes precedence over any colour that
	  // appearance carries.
	  titleText.setTextColor(ResourceHelper.getInstance(activity).getColor(4516));

	  builder.setCustomTitle(titleText);
	    
    // Taps go to ItemListDialogClickListener, which finds the item by position and reports its id.
    builder.setAdapter(adapter, new ItemListDialogClickListener(this));
    builder.setInverseBackgroundForced(true);
    builder.setOnKeyListener(new MenuKeyDismissListener());
    
    AlertDialog dialog = builder.create();
    // The same object handles both cancel and dismiss, and each handler just dismisses the dialog.
    dialog.setOnCancelListener(this);
    dialog.setOnDismissListener(this);
    return dialog;
	}
		
	/**
	 * Items get no icon (-1), and val becomes the id passed to the listener.
	 */
	public void addItem(Resources resources, final CharSequence text, final int val) {
		adapter.addItem(new ListItem(resources, text, -1, val));
	}
	
	public void setOnItemChosenListener(OnItemChosenListener parentListener) {
		listener = parentListener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		dialog.dismiss();
	}
}

package com.pellatia.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatia.emp.R;

/**
 * Dialog click listener that reads the text entered into the dialog's URL
 * field and passes it, or null when the dialog was not confirmed, to a callback.
 */
public final class UrlInputDialogListener implements DialogInterface.OnClickListener {

	/** The owner whose context is used for messages. */
	private AppUtils owner;

	/** The dialog view that holds the input field. */
	private View view;

	/** The text entered by the user. */
	private String url;	

	/** A callback object which sends back the result. */
	private OnStringSelectedListener callback;
	/**
	 * Handed back unchanged to the callback.
	 */
	private int requestCode;

	/**
	 * Creates a new UrlInputDialogListener.
	 * 
	 * @param owner
	 *            the owner whose context is used for messages
	 * @param view
	 *            the dialog view containing the input field
	 * @param callback
	 *            an optional callback; if specified, will be called with the
	 *            entered text
	 * @param requestCode
	 *            the code handed back to the callback
	 */
	public UrlInputDialogListener(AppUtils owner, View view, OnStringSelectedListener callback, int requestCode) {
		this.owner = owner;
		this.url = null;
		this.view = null;
		this.view = view;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Blank or whitespace-only text shows a toast and returns without calling the callback.
		if(which == DialogInterface.BUTTON_POSITIVE) {

			url = ((EditText) view.findViewById(R.id.edt_url)).getText().toString();

			if (url.trim().length() == 0) {
				Toast.makeText(owner.context, ResourceHelper.getString(13497), Toast.LENGTH_SHORT).show();
				return;
			}

			// Semicolons and line feeds become underscores, so "a;b\nc" becomes "a_b_c".
			url = url.replace(';', '_');
			url = url.replace("\n", "_");

		} else {
			// Any button other than positive reports null to the callback.
			url = null;
		}

		if (callback != null) {
			callback.onStringSelected(url, requestCode);
		}
	}
}

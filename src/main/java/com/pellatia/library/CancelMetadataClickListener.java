/*
 * Closes the metadata editing screen without saving anything when its cancel control is clicked.
 */
package com.pellatia.library;

import android.view.View;

final class CancelMetadataClickListener implements View.OnClickListener
{
	private EditMetadataUI   editUi;

	CancelMetadataClickListener(EditMetadataUI editUi)
	{
		this.editUi = editUi;
	}
	
	public final void onClick(View paramView)
	{
		editUi.finish();
	}
}

/*
 * Starts a new SaveMetadataTask for the editing screen, passing the screen as the single Context
 * parameter, which doInBackground does not read.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.View;

final class SaveMetadataClickListener implements View.OnClickListener
{
	private EditMetadataUI   editUi;

	SaveMetadataClickListener(EditMetadataUI editUi)
	{
		this.editUi = editUi;
	}
	
	public final void onClick(View paramView)
	{
		new SaveMetadataTask(editUi).execute(new Context[] { editUi });
	}
}

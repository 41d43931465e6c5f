/*
 * When the dialog button is pressed, reports each checked choice's text to the owner's menu
 * listener with code 6.
 */
package com.pellatia.utils;

import android.content.DialogInterface;

final class MultiChoiceApplyListener implements DialogInterface.OnClickListener {

	private AppUtils owner;

	MultiChoiceApplyListener(AppUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Makes one call per checked row. choices and checkedChoices must be the same length.
		for (int index = 0; index < this.owner.choices.length; index++) {
			if (this.owner.checkedChoices[index]
					&& this.owner.menuListener != null) {
				this.owner.menuListener.onStringSelected(
						this.owner.choices[index].toString(), 6);
			}
		}
	}
}

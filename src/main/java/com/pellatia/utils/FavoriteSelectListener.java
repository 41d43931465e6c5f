package com.pellatia.utils;

import android.content.Context;

final class FavoriteSelectListener implements OnItemChosenListener {
	private String[] names;
	private AppUtils owner;
	private int[] ids;

	FavoriteSelectListener(AppUtils owner, String[] names, int[] ids) {
		this.owner = owner;
		this.names = names;
		this.ids = ids;
	}

	@Override
	public final void onItemChosen(int item) {
		// Item 0 prompts for a new list name, prefilled with a unique "Favorite_List_" name. Any
		// other index is stored in modeI, and AddFavoriteTask then runs in the background.
		if (item == 0) {
			AppUtils appUtils = this.owner;
			AppUtils appUtils2 = this.owner;
			String uName = AppUtils.uniqueName("Favorite_List_", this.names,
					this.ids[0]);
			appUtils.setUrlText(uName);
			this.owner.showUrlDialog(5,ResourceHelper.getString(13160),ResourceHelper.getString(13160));
		} else {
			this.owner.modeI = item;
			new AddFavoriteTask(this.owner)
					.execute(new Context[] { this.owner.context });
		}
	}
}

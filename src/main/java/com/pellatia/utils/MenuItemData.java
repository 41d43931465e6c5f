package com.pellatia.utils;

/**
 * One entry of the bottom grid menu that AppUtils builds: its title, the key of its icon and the
 * command id that the screen's onTrackChanged acts on.
 */
public final class MenuItemData {
	private String title;
	private int icon;
	private int commandId;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Sets the resource key of the icon. */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getActionId() {
		return commandId;
	}
}

package com.quaterix.learningyouth.widget;

import android.graphics.drawable.Drawable;

/**
 * One choice of a PopuJar: its id, title and icon.
 */
public class PopuItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}

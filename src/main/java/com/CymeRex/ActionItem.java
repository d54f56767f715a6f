package com.CymeRex;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction popup: a title, an icon and what to do when it is clicked.
 */
public class ActionItem {

	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}
}

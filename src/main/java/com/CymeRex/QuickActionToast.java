package com.CymeRex;

import android.view.View;

/**
 * The entry-options popup of the log screens: a QuickAction with its own look (a row of
 * ActionItemToast buttons). The callers keep no reference to it, so it closes itself when an
 * item is clicked.
 */
public class QuickActionToast extends QuickAction {

	public QuickActionToast(View anchor) {
		super(anchor, R.layout.popup_toast, R.layout.action_item_toast);
	}

	@Override
	protected void onItemClick(ActionItem action, View v) {
		dismiss();
		super.onItemClick(action, v);
	}
}

/*
 * Clear button beside the login account box: a click empties the box by setting its text to null.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 清除登录账户
 */
final class ClearAccountClickListener implements View.OnClickListener {
	final CommonActivity activity;

	ClearAccountClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.accountInput.setText(null);
	}
}

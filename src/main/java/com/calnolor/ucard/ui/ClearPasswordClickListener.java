/*
 * Clear button beside the login password box: a click empties the box by setting its text to null.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 清除登录密码
 */
final class ClearPasswordClickListener implements View.OnClickListener {
	final CommonActivity activity;

	ClearPasswordClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.passwordInput.setText(null);
	}
}

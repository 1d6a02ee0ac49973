/*
 * Makes the whole remember-account row clickable: a tap flips the checkbox as if it were tapped
 * directly.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 点击记住账户一栏切换勾选
 */
final class RememberAccountLayoutClickListener implements View.OnClickListener {
	final CommonActivity activity;

	RememberAccountLayoutClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.rememberAccountBox.setChecked(!activity.rememberAccountBox.isChecked());
	}
}

/*
 * Toggles the dynamic password box between shown and gone each time its label is tapped.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 点击动态密码文字，显示或收起动态密码输入框
 */
final class DynamicPwdClickListener implements View.OnClickListener {
	final CommonActivity activity;

	DynamicPwdClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.dynPwdInput.getVisibility() == View.VISIBLE) {
			// The box is emptied before it is hidden, so it reopens empty next time.
			activity.dynPwdInput.setText(null);
			activity.dynPwdInput.setVisibility(View.GONE);
		} else {
			activity.dynPwdInput.setVisibility(View.VISIBLE);
			// Focus moves to the newly shown box so the user can type the code at once.
			activity.dynPwdInput.requestFocus();
		}
	}
}

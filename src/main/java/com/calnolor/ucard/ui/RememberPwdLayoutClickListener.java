/*
 * Makes the whole remember-password row clickable, flipping its checkbox on a tap.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 点击记住密码一栏切换勾选
 */
final class RememberPwdLayoutClickListener implements View.OnClickListener {
	final CommonActivity activity;

	RememberPwdLayoutClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The row is enabled only while remember-account is checked, so a tap does nothing
		// otherwise.
		if (activity.rememberPwdLayout.isEnabled()) {
			activity.rememberPwdBox.setChecked(!activity.rememberPwdBox.isChecked());
		}
	}
}

/*
 * Ties the remember-password option to the remember-account checkbox, enabling it only while the
 * account is remembered.
 */
package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

/**
 * 记住账户勾选后才能记住密码
 */
final class RememberAccountCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CommonActivity activity;

	RememberAccountCheckedListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Disabling the row as well as the box makes RememberPwdLayoutClickListener ignore taps on
		// the row.
		activity.rememberPwdLayout.setEnabled(isChecked);
		activity.rememberPwdBox.setEnabled(isChecked);
		if (!isChecked) {
			// A password is only remembered together with its account.
			activity.rememberPwdBox.setChecked(false);
		}
	}
}

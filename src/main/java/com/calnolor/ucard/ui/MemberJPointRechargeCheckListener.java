/*
 * Ties the enabled state of the password row and the remember-password box to a checkbox.
 */
package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

final class MemberJPointRechargeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MemberJPointRechargeActivity activity;

	MemberJPointRechargeCheckListener(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.passwordRow.setEnabled(isChecked);
		activity.rememberPasswordCheck.setEnabled(isChecked);
		// Unchecking also clears remember-password, so a disabled box is never left ticked.
		if (!isChecked) {
			activity.rememberPasswordCheck.setChecked(isChecked);
		}
	}
}

/*
 * Shows or hides the clear buttons beside the account, password and dynamic code inputs after text
 * changes.
 */
package com.calnolor.ucard.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class MemberJPointTextWatcher implements TextWatcher {
	final MemberJPointRechargeActivity activity;

	MemberJPointTextWatcher(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The state is read from the three inputs, not from the editable passed in, so each call
	 * updates all three buttons.
	 */
	@Override
	public final void afterTextChanged(Editable editable) {
		// Empty or null text sets the button to GONE, so it takes no layout space; any text makes
		// it VISIBLE.
		if (TextUtils.isEmpty(activity.accountInput2.getText())) {
			activity.clearAccountButton2.setVisibility(View.GONE);
		} else {
			activity.clearAccountButton2.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(activity.passwordInput2.getText())) {
			activity.clearPasswordButton2.setVisibility(View.GONE);
		} else {
			activity.clearPasswordButton2.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(activity.dynamicCodeInput.getText())){
			activity.clearDynamicCodeButton.setVisibility(View.GONE);
		}else{
			activity.clearDynamicCodeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int cout, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int cout) {
	}
}

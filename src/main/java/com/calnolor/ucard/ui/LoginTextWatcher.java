/*
 * Keeps the clear button of each login box visible only while that box holds text.
 */
package com.calnolor.ucard.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 登录输入框的清除按钮显示控制
 */
final class LoginTextWatcher implements TextWatcher {
	final CommonActivity activity;

	LoginTextWatcher(CommonActivity activity) {
		this.activity = activity;
	}

	/**
	 * All three boxes are checked on every change, not just the edited one, so the same watcher
	 * can be attached to any of them and all buttons stay in step.
	 */
	@Override
	public final void afterTextChanged(Editable editable) {
		// A clear button shows only while its box holds text.
		activity.clearAccountButton.setVisibility(TextUtils.isEmpty(activity.accountInput.getText())
				? View.GONE : View.VISIBLE);
		activity.clearPasswordButton.setVisibility(TextUtils.isEmpty(activity.passwordInput.getText())
				? View.GONE : View.VISIBLE);
		activity.clearDynButton.setVisibility(TextUtils.isEmpty(activity.dynPwdInput.getText())
				? View.GONE : View.VISIBLE);
	}

	/**
	 * Only the final text matters, so the before and during callbacks do nothing.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

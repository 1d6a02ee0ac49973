/*
 * Login button that starts CommonActivity.doLogin with the screen to open after a successful
 * login.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

/**
 * 登录按钮
 */
final class LoginClickListener implements View.OnClickListener {
	final CommonActivity activity;
	private final Class<?> target;

	LoginClickListener(CommonActivity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		// A tap that CommonUtils.isDoubleClick reports as a double click is ignored, so it starts
		// no login.
		if (!CommonUtils.isDoubleClick()) {
			CommonActivity.doLogin(activity, target);
		}
	}
}

/*
 * Clear button beside the dynamic password box: a click empties the box by setting its text to
 * null.
 */
package com.calnolor.ucard.ui;

import android.view.View;

/**
 * 清除动态密码
 */
final class ClearDynPwdClickListener implements View.OnClickListener {
	final CommonActivity activity;

	ClearDynPwdClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dynPwdInput.setText(null);
	}
}

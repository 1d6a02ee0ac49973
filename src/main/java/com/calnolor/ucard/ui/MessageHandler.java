/*
 * Handles on the UI thread the two login outcomes sent by LoginTask: 1 for success with the target
 * class in obj, 2 for failure with a printable obj.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 登录结果处理
 */
final class MessageHandler extends Handler {
	final CommonActivity activity;

	MessageHandler(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 登录成功：保存记住的账户和密码，再打开登录后的界面
			activity.dismissProgress();
			// The checkbox states are read when success arrives, so a change made while the login
			// ran still counts.
			activity.setRememberAccount(activity.rememberAccountBox.isChecked());
			activity.saveAccount(activity.accountInput.getText().toString());
			activity.setRememberPwd(activity.rememberPwdBox.isChecked());
			activity.savePassword(activity.passwordInput.getText().toString());
			// Without a parent this is a standalone screen: it opens the target and finishes
			// itself, so back does not return to the login.
			if (activity.getParent() == null) {
				activity.startActivity(new Intent(activity, (Class<?>) msg.obj));
				activity.finish();
			} else {
				// Inside the tabs: bringing the tabs back resumes this tab, which then shows the
				// member.
				activity.startActivity(new Intent(activity, activity.getParent().getClass()));
			}
			break;
		case 2:
			// 登录失败
			activity.dismissProgress();
			// Only the password is cleared on failure, so the user retypes it while the account
			// stays filled.
			activity.passwordInput.setText(null);
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}

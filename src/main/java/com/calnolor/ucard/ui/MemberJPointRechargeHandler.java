/*
 * Handles the results posted to timerHandler by the login, user info and payment tasks. After
 * dismissing progress it either saves remembered credentials, shows an error toast, or processes a
 * payment.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

final class MemberJPointRechargeHandler extends Handler {
	final MemberJPointRechargeActivity activity;

	MemberJPointRechargeHandler(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 3:
			//登录回调
			activity.dismissProgress();
			// After a successful login each remember flag is stored and the account and password
			// are saved, read from the inputs as they are now.
			activity.setRememberAccount(activity.rememberAccountCheck.isChecked());
			activity.saveAccount(activity.accountInput2.getText().toString());
			activity.setRememberPwd(activity.rememberPasswordCheck.isChecked());
			activity.savePassword(activity.passwordInput2.getText().toString());
			activity.initRecordView();
			break;
		case 4:
			//登录错误回调
			activity.dismissProgress();
			// Case 4 has no break, so after clearing the password it runs on into case 20 and
			// toasts message.obj; both codes need a non-null obj.
			activity.passwordInput2.setText(null);
			//继续显示错误提示
		case 20:
			//获取用户信息回调
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG)
					.show();
			break;
		case 65538:
			//支付成功回调
			activity.dismissProgress();

			TCAgent.onEvent(activity, "Click_Event_Recharge", "J点支付成功");

			// Saves the bill and opens the result screen, then reads the member's balance again.
			activity.handlePayResult();
			activity.refreshMemberInfo();
			break;
		case 65539:
			//支付错误回调
			activity.dismissProgress();

			TCAgent.onEvent(activity, "Click_Event_Recharge", "J点支付失败");

			// Case 65539 comes from MemberJPointRechargePayTask, which always sets obj to a
			// String.
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();

			break;
		}
	}
}

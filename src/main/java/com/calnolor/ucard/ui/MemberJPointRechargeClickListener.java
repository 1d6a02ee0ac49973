/*
 * Routes each click on the J-point recharge screen by view id, after dropping rapid repeat clicks.
 * The send button drives a two-step flow tracked in activity.pageIndex: step 0 shows the trade
 * password input and relabels the button, and step 1 pays once a member is logged in and the trade
 * params fill. Other ids toggle the remember boxes, clear an input, open registration or the
 * refill screen, or start login.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;
import com.jalvatia.v4.update.CommonUtils;

final class MemberJPointRechargeClickListener implements View.OnClickListener {
	final MemberJPointRechargeActivity activity;

	MemberJPointRechargeClickListener(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A double click is ignored.
		if (CommonUtils.isDoubleClick()) {
			return;
		}

		boolean isChecked;
		switch (view.getId()) {
		case R.id.ucard_query_result_newquery:
			activity.expandRecords();
			break;
		case R.id.ucard_query_result_map:
			activity.collapseRecords();
			break;
		// Opens UcardRefillActivity with an int "flag" of 1 in its extras bundle.
		case R.id.ucard_query_recharge_retail:
			//砖充J点
			Intent intent = new Intent(activity, UcardRefillActivity.class);
			Bundle b = new Bundle();
			b.putInt("flag", 1);
			intent.putExtras(b);
			activity.startActivity(intent);
			break;
		case R.id.ucard_query_result_send:
			// pageIndex becomes 1 here, so the next press of the same button takes the payment
			// branch below.
			if (activity.pageIndex == 0) {
				activity.pageIndex++;
				activity.collapseRecords();
				activity.tradePasswordInput.setVisibility(View.VISIBLE);
				activity.rechargeButton.setText("立即" + activity.balanceText);
			} else if (activity.pageIndex == 1) {
				// When no member is logged in, the login form comes back and the flow returns to
				// step 0 instead of paying.
				if (activity.appContext.memberInfo == null) {
					activity.backToLogin();
					activity.pageIndex = 0;
				} else if (activity.fillTradeParams(activity.params)) {
					activity.submitPayment();
				}
			}

			break;
		case R.id.member_register:
			TCAgent.onEvent(activity, "Click_Event_Regist", "J点充值注册按钮");
			activity.startActivity(new Intent(activity, RegistActivity.class));
			break;
		case R.id.member_recharge_login_account_linear_layout:
			// Tapping the whole account row flips the remember-account box.
			isChecked = !activity.rememberAccountCheck.isChecked();
			activity.rememberAccountCheck.setChecked(isChecked);
			break;
		case R.id.clear_account_button_id:
			activity.accountInput2.setText(null);
			break;
		case R.id.member_recharge_login_password_linear_layout:
			// MemberJPointRechargeCheckListener can disable the password row, and a tap then
			// leaves remember-password unchanged.
			if (activity.passwordRow.isEnabled()) {
				isChecked = !activity.rememberPasswordCheck.isChecked();
				activity.rememberPasswordCheck.setChecked(isChecked);
			}
			break;
		case R.id.clear_password_button_id:
			activity.passwordInput2.setText(null);
			break;
		case R.id.clear_dynamic_code_button_id:
			activity.dynamicCodeInput.setText(null);
			break;
		case R.id.member_login_button:
			activity.login();
			break;
		}
	}
}

package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

final class MemberJPointRechargeClickListener implements View.OnClickListener {
	final MemberJPointRechargeActivity activity;

	MemberJPointRechargeClickListener(MemberJPointRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When l.b() returns true the click is ignored.
		if (com.jalvatia.v4.as.l.b()) {
			return;
		}

		boolean isChecked;
		switch (view.getId()) {
		case R.id.account_money:
			MemberJPointRechargeActivity.expandRecords(activity);
			break;
		case R.id.account_money_re:
			MemberJPointRechargeActivity.collapseRecords(activity);
			break;
		case R.id.account_get_money:
			//砖充J点
			Intent intent = new Intent(activity, UcardRefillActivity.class);
			Bundle b = new Bundle();
			// flag 1 is passed as an extra to UcardRefillActivity.
			b.putInt("flag", 1);
			intent.putExtras(b);
			activity.startActivity(intent);
			break;
		case R.id.id_uc_help:
			// pageIndex 0 shows the trade-password step; pageIndex 1 submits or restarts.
			if (activity.pageIndex == 0) {
				activity.pageIndex++;
				MemberJPointRechargeActivity.collapseRecords(activity);
				activity.tradePasswordInput.setVisibility(View.VISIBLE);
				activity.rechargeButton.setText("立即" + activity.balanceText);
			} else if (activity.pageIndex == 1) {
				// When p is null, the views are rebuilt and the flow returns to step 0 instead of
				// paying.
				if (activity.appContext.p == null) {
					activity.initViews();
					activity.pageIndex = 0;
				} else if (activity.fillTradeParams(activity.params)) {
					activity.submitPayment();
				}
			}

			break;
		case R.id.main_join:
			TCAgent.onEvent(activity, "Click_Event_Regist", "J点充值注册按钮");
			activity.startActivity(new Intent(activity, RegistActivity.class));
			break;
		case R.id.id_uc_remember_account:
			// The row toggles the checkbox, so the whole row acts as the click target.
			isChecked = !activity.rememberAccountCheck.isChecked();
			activity.rememberAccountCheck.setChecked(isChecked);
			break;
		case R.id.id_uc_account:
			activity.accountInput2.setText(null);
			break;
		case R.id.id_uc_account1:
			// Remember-password can only be toggled while the password row is enabled.
			if (activity.passwordRow.isEnabled()) {
				isChecked = !activity.rememberPasswordCheck.isChecked();
				activity.rememberPasswordCheck.setChecked(isChecked);
			}
			break;
		case R.id.id_uc_account2:
			activity.passwordInput2.setText(null);
			break;
		case R.id.id_uc_account4:
			activity.dynamicCodeInput.setText(null);
			break;
		case R.id.id_uc_submit_unlogin:
			MemberJPointRechargeActivity.startLogin(activity);
			break;
		}
	}
}

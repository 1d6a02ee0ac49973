/*
 * Click handler for the account screen that drops rapid repeat clicks, then opens the member info
 * editor or the password screen, chosen by the tapped view's id.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

final class AccountManageClickListener implements View.OnClickListener {
	final AccountManageActivity activity;

	AccountManageClickListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A double click is ignored.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.introduce_id:
			activity.startActivity(new Intent(activity,
					MemberInfoChangeActivity.class));
			break;
		// The logout_id and bind_id views both open ModifyPasswordActivity; only the "itr" extra,
		// 0 or 1, tells that screen which one was tapped.
		case R.id.logout_id:
			Intent i1 = new Intent(activity, ModifyPasswordActivity.class);
			i1.putExtra("itr", 0);
			activity.startActivity(i1);
			break;
		case R.id.bind_id:
			Intent i2 = new Intent(activity, ModifyPasswordActivity.class);
			i2.putExtra("itr", 1);
			activity.startActivity(i2);
			break;
		}
	}
}

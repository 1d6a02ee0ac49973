package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;

import com.calnolor.ucard.R;

final class AccountManageClickListener implements View.OnClickListener {
	final AccountManageActivity activity;

	AccountManageClickListener(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When l.b() returns true the click is ignored.
		if (com.jalvatia.v4.as.l.b()) {
			return;
		}
		switch (view.getId()) {
		case R.id.id_uc_mif_layout:
			activity.startActivity(new Intent(activity,
					MemberInfoChangeActivity.class));
			break;
		case R.id.id_uc_pw_layout:
			Intent i1 = new Intent(activity, ModifyPasswordActivity.class);
			// "itr" 0 and 1 open the same password screen in two modes.
			i1.putExtra("itr", 0);
			activity.startActivity(i1);
			break;
		case R.id.id_uc_pw2_layout:
			Intent i2 = new Intent(activity, ModifyPasswordActivity.class);
			i2.putExtra("itr", 1);
			activity.startActivity(i2);
			break;
		}
	}
}

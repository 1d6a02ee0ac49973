package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;

final class MemberInfoChangeClickListener implements View.OnClickListener {
	final MemberInfoChangeActivity activity;

	MemberInfoChangeClickListener(MemberInfoChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When l.b() returns true the click is ignored.
		if (com.jalvatia.v4.as.l.b()) {
			return;
		}
		switch (view.getId()) {
		case R.id.id_uc_chang_mif:
			// Submits only when isInfoChanged() reports that a field differs.
			if (activity.isInfoChanged()) {
				MemberInfoChangeActivity.submitChange(activity);
			}
			break;
		}
	}
}

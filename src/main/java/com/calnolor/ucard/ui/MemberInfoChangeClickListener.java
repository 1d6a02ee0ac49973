/*
 * Handles the save button on the member info screen, skipping repeat clicks.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

final class MemberInfoChangeClickListener implements View.OnClickListener {
	final MemberInfoChangeActivity activity;

	MemberInfoChangeClickListener(MemberInfoChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A double click is ignored.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.modify_member_info_button:
			// submitChange runs only when isInfoChanged reports an edit, so tapping save with
			// unchanged fields does nothing.
			if (activity.isInfoChanged()) {
				activity.submitChange();
			}
			break;
		}
	}
}

/*
 * Receives the results posted by MemberInfoChangeTask: 1048593 toasts success and closes the
 * screen, 1048594 dismisses progress and shows message.obj as the error.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemberInfoChangeHandler extends Handler {
	final MemberInfoChangeActivity activity;

	MemberInfoChangeHandler(MemberInfoChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1048593) {
			activity.dismissProgress();
			Toast.makeText(activity, "信息修改成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (message.what == 1048594) {
			activity.dismissProgress();
			// message.obj must be non-null here, since toString is called on it.
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Handles the results of ModifyPasswordTask: code 1 toasts success and closes the screen, and code
 * 2 toasts message.obj.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ModifyPasswordHandler extends Handler {
	final ModifyPasswordActivity activity;

    ModifyPasswordHandler(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// progressDialog is used directly here, so it must exist before either message
			// arrives.
			activity.progressDialog.dismiss();
			Toast.makeText(activity, "恭喜您,修改成功!", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 2:
			activity.progressDialog.dismiss();
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
}

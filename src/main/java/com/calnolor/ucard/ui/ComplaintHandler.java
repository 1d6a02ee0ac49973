package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Answers of an account complaint: 49 shows the failure text; 50 stores the reply locally and
 * confirms the submission.
 */
final class ComplaintHandler extends Handler {
	final AccountComplaintActivity activity;

	ComplaintHandler(AccountComplaintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Other codes are ignored.
		switch (message.what) {
		// Both answers close the progress first; obj must be non-null, since its text is shown or
		// stored.
		case 49:
			activity.dismissProgress();
			Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
			break;

		case 50:
			activity.dismissProgress();
			// The reply is stored before the alert, so the reply list already holds it.
			AccountComplaintActivity.storeComplaint(activity, message.obj.toString());
			activity.showAlert("提交成功，点击\"查看回复\"进一步查看结果!");
			break;
		}
	}
}

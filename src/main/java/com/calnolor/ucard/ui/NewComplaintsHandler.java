/*
 * Handles the outcome of submitting a complaint. Code 2 saves a local record and opens the result
 * view with the submitted data; code 1 shows message.obj as the title of an alert with an OK
 * button.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnolor.ucard.R;

final class NewComplaintsHandler extends Handler {
	final NewComplaintsActivity activity;

	NewComplaintsHandler(NewComplaintsActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public final void handleMessage(Message message) {
		if (message.what == 2) {
			activity.dismissProgress();
			Toast.makeText(activity, "提交投诉单成功", Toast.LENGTH_SHORT).show();
			// The returned id links the record written by saveComplaintRecord.
			long complaintId = activity.saveComplaintRecord();
			// complaintParams, queryResponse, params and chargeResult are dereferenced here, so
			// all must be non-null when code 2 arrives.
			NewComplaintsActivity.showComplaintResult(activity,
					complaintId, activity.complaintParams.toString(),
					activity.queryResponse.getData(),
					activity.chargeId, activity.params.toString(),
					activity.chargeResult.toString());
			return;
		}

		if (message.what == 1) {
			activity.dismissProgress();
			// The alert's OK button has a null listener, so tapping it only closes the dialog.
			new AlertDialog.Builder(activity)
					.setTitle(message.obj.toString())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(
							activity.getResources().getString(
									R.string.dialog_Ok), null).show();
			return;
		}
	}
}

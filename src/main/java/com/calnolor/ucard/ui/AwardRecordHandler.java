/*
 * Applies the results of the award-record load on the handler's thread: what 67 carries the record
 * list and what 68 carries a failure text, and both first hide the progress dialog.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calnolor.ucard.ui.adapter.WithdrawRecordAdapter;

import java.util.ArrayList;

import com.jalvatia.v4.charge.AwardRecord;

/**
 * 获取中奖记录信息
 */
final class AwardRecordHandler extends Handler {
	final AwardRecordActivity activity;

	AwardRecordHandler(AwardRecordActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 67:
			activity.dismissProgress();
			// The list is stored on the activity even when it is null or empty.
			activity.records = (ArrayList<AwardRecord>) msg.obj;
			// A non-empty list hides iconView and binds a new WithdrawRecordAdapter to recordList.
			// A null or empty list only shows iconView, and the list view keeps whatever adapter
			// it had.
			if (activity.records != null && activity.records.size() > 0) {
				activity.iconView.setVisibility(View.GONE);
				activity.recordAdapter = new WithdrawRecordAdapter(activity,
						activity.records);
				activity.recordList.setAdapter(activity.recordAdapter);
			}
			else{
				activity.iconView.setVisibility(View.VISIBLE);
			}
			break;
		case 68:
			activity.dismissProgress();
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}

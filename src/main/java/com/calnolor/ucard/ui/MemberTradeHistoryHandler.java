/*
 * Shows the results of MemberTradeHistoryLoadTask: code 53 dismisses progress and toasts the
 * error, and code 54 fills the list with the returned trade records.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calnolor.ucard.ui.adapter.TransactionAdapter;
import com.jalvatia.v4.charge.GameBundle;

final class MemberTradeHistoryHandler extends Handler {
	final MemberTradeHistoryActivity activity;

	MemberTradeHistoryHandler(MemberTradeHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 53:
			activity.dismissProgress();
			Toast.makeText(activity, message.obj.toString(),
					Toast.LENGTH_SHORT).show();
			break;
		case 54:
			activity.dismissProgress();
			// message.obj must be a GameBundle, as sent under 54 by MemberTradeHistoryLoadTask.
			activity.tradeRecords = ((GameBundle) message.obj)
					.getItems();
			// With a null or empty item list headerImage is shown instead; with at least one
			// record the image is hidden and a new TransactionAdapter is attached.
			if (activity.tradeRecords != null
					&& activity.tradeRecords.size() > 0) {
				activity.headerImage.setVisibility(View.GONE);
				activity.adapter = new TransactionAdapter(
						activity, activity.tradeRecords);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.headerImage.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}

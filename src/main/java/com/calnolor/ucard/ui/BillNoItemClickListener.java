/*
 * Opens ReceiptComplaintsActivity for the tapped charge record. The row's map from validRecords is
 * turned into RequestParams, which are stored on the activity and bundled together with the raw
 * result text and the record id.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.RequestParams;

import java.util.Map;

/**
 * 交易记录列表点击
 */
final class BillNoItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseBillNoActivity activity;

	BillNoItemClickListener(ChooseBillNoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// position indexes validRecords directly, so the list must show the rows in the same
			// order as validRecords.
			Map<String, String> map = activity.validRecords.get(position);
			RequestParams requestParams = RequestParams.parse(ChargeHistoryTable.resolveParams(map));
			String record = (String) map.get("result_data");

			Intent intent = new Intent(activity,
					ReceiptComplaintsActivity.class);
			activity.params = requestParams;
			Bundle bundle = activity.buildParamsBundle(requestParams);
			bundle.putString("charge_result", record);
			// record_id is held as a string. A missing or non-numeric value throws here, and the
			// screen is then not opened.
			long record_id = Long.parseLong((String) map.get("record_id"));
			bundle.putLong("charge_id", record_id);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("ChargeHistoryActivity",
					ExceptionLog.stackTraceToString(e));
		}
	}
}

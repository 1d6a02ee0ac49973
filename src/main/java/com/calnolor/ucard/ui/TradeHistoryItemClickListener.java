/*
 * Opens RechargeResultActivity for a tapped trade history row. It rebuilds the request params from
 * the row's map and stores them on the activity, with the detail items going into
 * CommonUtils.cardList. The intent extras carry the params bundle plus the stored result text, a
 * history flag and the record id.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;

import java.util.Map;

final class TradeHistoryItemClickListener implements AdapterView.OnItemClickListener {
    TradeHistoryItemClickListener(TradeHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long l) {

        try {
            // position indexes filteredRecords, so that list must hold the same rows, in the same
            // order, as the adapter shows.
            Map map = (Map) activity.filteredRecords.get(position);
            RequestParams requestParams = RequestParams.parse(ChargeHistoryTable.resolveParams(map));
            String resultData = (String) map.get("result_data");
            Intent intent = new Intent(activity, RechargeResultActivity.class);
            activity.params = requestParams;
            CommonUtils.cardList = activity.buildDetailItems(requestParams);
            Bundle bundle = activity.buildParamsBundle(requestParams);
            bundle.putString("result", resultData);
            bundle.putInt("historyFlag", 1);
            // record_id is stored as a string and parsed to a long. A missing or non-numeric id
            // throws, and the catch below then logs the stack trace and opens nothing.
            bundle.putLong("recid", Long.parseLong((String) map.get("record_id")));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception exception) {
            Log.e("ChargeHistoryActivity", ExceptionLog.stackTraceToString(exception));

        }

    }

    private final TradeHistoryActivity activity;
}

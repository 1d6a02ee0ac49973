/*
 * Opens NewComplaintsActivity for a tapped charge-history row. The row's stored request parameters
 * are parsed into RequestParams, and the activity turns them into the extras bundle. The charge's
 * result data and its record id, under charge_id, are then added.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ExceptionLog;

final class DocumentQueryItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    private final DocumentQueryActivity activity;
    
    DocumentQueryItemClickListener(final DocumentQueryActivity activity
                                   ) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        try {
            // position indexes rows, which DocumentQueryLoader keeps at the same indexes as the
            // adapter's items.
            Map<String, String> row = this.activity.rows.get(position);
            String params = ChargeHistoryTable.resolveParams(row);
            RequestParams rp = RequestParams.parse(params);
            String result = row.get("result_data");
            Intent intent = new Intent(this.activity, NewComplaintsActivity.class);
            
            // params is stored on the activity before buildParamsBundle, in case it reads it.
            this.activity.params = rp;
            Bundle bundle = this.activity.buildParamsBundle(rp);
            bundle.putString("charge_result", result);
            // A missing or non-numeric record_id throws here; the catch below logs it and no
            // screen opens.
            long recordId = Long.parseLong(row.get("record_id"));
            bundle.putLong("charge_id", recordId);
            
            intent.putExtras(bundle);
            
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure while parsing or building the bundle is only logged, so the tap has no
            // visible effect.
            Log.e("ChargeHistoryActivity", ExceptionLog.stackTraceToString(e));
        }
    }

}

/*
 * Opens the detail of a complaint reply tapped in ComplaintsReplyListActivity's list. The row at
 * the tapped position supplies the complaint id, request JSON and result. When the request JSON
 * has no ct value or ct is -1, the complaint belongs to a stored charge, so that charge row is
 * loaded from ChargeHistoryTable and shown beside it; otherwise only the complaint result is
 * shown.
 */
package com.calnolor.ucard.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.network.ExceptionLog;

final class ComplaintsReplyItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    private final ComplaintsReplyListActivity activity;

    ComplaintsReplyItemClickListener(final ComplaintsReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        try {
            // position indexes records directly, so records must stay in the same order as the
            // list's rows.
            Map<String, String> record = this.activity.records.get(position);
            long complaintId = Long.parseLong(record.get("record_id"));
            String complaintParams = record.get("complain_data");
            String complaintResult = record.get("complain_result");
            JSONObject joComplaintData = new JSONObject(complaintParams);

            // getIntOrDefault yields -1 when ct is absent, so a missing ct takes the same branch
            // as an explicit -1.
            if (JsonUtil.getIntOrDefault(joComplaintData, "ct", -1) == -1) {
                long chargeId = Long.parseLong(record.get("charge_id"));
                ChargeHistoryTable storeHelper =
                        new ChargeHistoryTable(this.activity);
                Map<String, String> chargeRecord = storeHelper.getById(chargeId);
                // If no charge row exists for charge_id, the tap shows nothing.
                if (chargeRecord != null) {
                    String chargeParams = ChargeHistoryTable.resolveParams(chargeRecord);
                    String chargeResult = chargeRecord.get("result_data");
                    ComplaintsReplyListActivity.showChargeComplaintResult(this.activity, complaintId,
                            complaintParams, complaintResult, chargeParams, chargeResult);
                }
            }
            else ComplaintsReplyListActivity.showComplaintResult(this.activity, complaintId,
                    complaintParams, complaintResult);
        } catch (JSONException e) {
            // Only malformed complain_data JSON is caught; record_id and charge_id must parse as
            // longs, because a NumberFormatException is not caught here.
            Log.e("", ExceptionLog.stackTraceToString(e));
        }
    }

}

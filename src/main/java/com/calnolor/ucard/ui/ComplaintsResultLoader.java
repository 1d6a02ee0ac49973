/*
 * Queries the latest complaint result on a background thread and reports to
 * ComplaintsResultHandler with code 1 for success or code 2 for failure, with the text in
 * extraText. The request carries mob from the complaint parameters, billNo from the current
 * result, and tradeBillNo only when ct is -1.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;

final class ComplaintsResultLoader implements Runnable {

    private final ComplaintsResultActivity activity;

    ComplaintsResultLoader(final ComplaintsResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject jParams = new JSONObject();
            jParams.put("mob", this.activity.complaintParams.getString("mob"));
            // getInt throws if ct is missing, which falls into the catch below and is reported as
            // a failure.
            if (this.activity.complaintParams.getInt("ct") == -1)
                jParams.put("tradeBillNo", this.activity.complaintParams.getString("tradeBillNo"));
            jParams.put("billNo", this.activity.complaintResult.getString("billNo"));
            ResultResponse r = this.activity.appContext.queryComplaintResult(this.activity, jParams);
            if (r == null) {
                this.activity.extraText = "获取数据失败";
                if (!this.activity.destroyed)
                    this.activity.handler.sendEmptyMessage(2);
                return;
            }
            // A finished response carries no new data: its message becomes the alert text.
            if (r.finished) {
                this.activity.extraText = r.getMessage();
                if (!this.activity.destroyed)
                    this.activity.handler.sendEmptyMessage(2);
                return;
            }
            // requestSave runs before complaintResult is replaced; data that is not valid JSON
            // throws on the next line and is reported as a failure.
            ComplaintsResultActivity.requestSave(this.activity);
            this.activity.complaintResult = new JSONObject(r.getData());
        } catch (Exception e) {
            Log.e("ChargeComplainInfoActivity",
                    ExceptionLog.stackTraceToString(e));
            this.activity.extraText = "获取数据失败";
            if (!this.activity.destroyed)
                this.activity.handler.sendEmptyMessage(2);
            return;
        }
        // Every exit checks destroyed before posting, so nothing is posted after the screen is
        // gone.
        if (!this.activity.destroyed)
            this.activity.handler.sendEmptyMessage(1);
    }

}

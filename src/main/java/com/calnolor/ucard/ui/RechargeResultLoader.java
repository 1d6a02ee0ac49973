/*
 * Background task that queries the bill named by resultJson's billNo and hands the outcome to
 * RechargeResultActivity's handler. The query body depends on saleType in params, which defaults
 * to 3: type 3 adds the first card number from ucardPwds, type 2 adds account and login fields,
 * and other types send billNo alone. A null response, a response marked finished or any exception
 * sets pendingNote and posts 34. On success the activity is marked charged, resultJson is replaced
 * with the returned data and 33 is posted; nothing is posted once progress is cancelled.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import org.json.JSONObject;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;

final class RechargeResultLoader implements Runnable {
    final RechargeResultActivity activity;

    RechargeResultLoader(RechargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("billNo", activity.resultJson.getString("billNo"));
            int saleType = activity.params.getIntValue("saleType", 3);

            if (saleType == 3) {
                int limits = activity.params.indexOf("ucardPwds");

                String pwdList = activity.params.getValueName(limits);
                // ucardPwds holds a comma-separated list and only its first entry is sent, so the
                // value "A,B" sends A as ucardNo.
                String pwdArray[] = pwdList.split(",");

                jsonObject.put("ucardNo", pwdArray[0]);

            } else if (saleType == 2) {
                jsonObject.put("accountID", activity.params.getIntValue("accountID", 0));
                jsonObject.put("ticket", activity.params.getValue("ticket"));
                jsonObject.put("loginAccount", activity.params.getValue("loginAccount"));
                jsonObject.put("pc", activity.params.getValue("pc"));
            }

            ResultResponse response = activity.appContext.queryBill(activity, jsonObject);
            if (response == null) {
                activity.pendingNote = "获取数据失败";
                if (!activity.progressCancelled)
                    activity.handler.sendEmptyMessage(34);
                return;
            }

            if (response.finished) {
                activity.pendingNote = response.getMessage();
                if (!activity.progressCancelled)
                    activity.handler.sendEmptyMessage(34);
                return;
            }

            // markCharged runs before resultJson is replaced, so if the returned data fails to
            // parse, the catch still reports 34 after the activity was marked.
            RechargeResultActivity.markCharged(activity);
            activity.resultJson = new JSONObject(response.getData());
        } catch (Exception e) {
            Log.e("ChargeConfirmActivity", ExceptionLog.stackTraceToString(e));
            activity.pendingNote = "获取数据失败";
            if (!activity.progressCancelled)
                activity.handler.sendEmptyMessage(34);
            return;
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(33);
    }
}

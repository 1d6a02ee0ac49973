/*
 * Main-thread handler that drives the pay flow of the recharge detail screen. Codes 82 and 83 end
 * the pay-method load from RechargeDataLoadTask. Code 32 stores the order data from
 * RechargeInitTask and starts the pay service with this handler. 1048581 launches the payment with
 * the stored ids, and 1048579 turns the payment's JSON reply into a saved record and opens
 * RechargeResultActivity. The later payment cases read the pending fields that case 32 sets.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calnolor.ucard.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.PayResult;
import com.jalvatia.v4.heepay.PayServiceHelper;

final class RechargeDetailHandler extends Handler {
    final RechargeDetailActivity activity;

    RechargeDetailHandler(RechargeDetailActivity rechargeDetailActivity) {
        this.activity = rechargeDetailActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 32:
                this.activity.dismissProgress();
                PayResult pr = (PayResult) msg.obj;
                // Channel becomes pendingTradeId, orderId becomes pendingOrderId, token becomes
                // pendingSerial and the notify URL becomes pendingNote. Cases 1048579 and 1048581
                // depend on these being set first.
                this.activity.pendingTradeId = pr.getChannel();
                this.activity.pendingOrderId = pr.getOrderId();
                this.activity.pendingSerial = pr.getToken();
                this.activity.pendingNote = pr.getNotifyUrl();
                // A new PayServiceHelper replaces any earlier rechargeTask each time an init reply
                // arrives, and it is given the activity's handler.
                this.activity.rechargeTask = new PayServiceHelper(this.activity);
                this.activity.rechargeTask.checkAndStartService(this.activity.handler);
                break;
            case 82:
                this.activity.dismissProgress();
                this.activity.progressCancelled = true;
                // msg.obj is the data RechargeDataLoadTask took from response.getData(). A null or
                // empty list puts the no-pay-method text in the header, and buildPayButtons still
                // runs.
                this.activity.productList = (ArrayList) msg.obj;
                if (this.activity.productList == null || this.activity.productList.size() <= 0) {
                    this.activity.setHeader(true, this.activity.getResources().getString(R.string.no_pay_method), -1);
                }
                this.activity.buildPayButtons();
                break;
            case 83:
                this.activity.dismissProgress();
                this.activity.progressCancelled = true;
                if (this.activity.productList == null || this.activity.productList.size() <= 0) {
                    this.activity.setHeader(true, this.activity.getResources().getString(R.string.no_pay_method), -1);
                }
                this.activity.setHeader(true, this.activity.getResources().getString(R.string.no_pay_method), 0);
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 69888:
                this.activity.dismissProgress();
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 1048578:
                this.activity.dismissProgress();
                break;
            case 1048579: {
                String total_amt = "";
                String pay_amt = "";
                int status = 0;
                JSONObject result = new JSONObject();
                try {
                    JSONObject parseJsonObject = new JSONObject(msg.obj.toString());
                    // bill_status is read with -1 as the fallback argument. A value of -2 stops
                    // here with a toast, before any record is saved.
                    status = JsonUtil.getIntOrDefault(parseJsonObject, "bill_status", -1);
                    if (status == -2) {
                        Toast.makeText(this.activity, "支付未完成", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (parseJsonObject.has("total_amt")) {
                        total_amt = parseJsonObject.getString("total_amt");
                    }
                    if (parseJsonObject.has("pay_amt")) {
                        pay_amt = parseJsonObject.getString("pay_amt");
                    }
                    Log.v("ucard heepayCharge", msg.obj.toString());
                    // pay_amt wins over total_amt when both are present. For example, total_amt 50
                    // with an empty pay_amt puts pay_amt 50 in the result, yet the success note
                    // appends nothing because it checks only the reply's own pay_amt.
                    if (total_amt.length() > 0 || pay_amt.length() > 0) {
                        String amount;
                        if (pay_amt.length() > 0) {
                            amount = pay_amt;
                        } else {
                            amount = total_amt;
                        }
                        result.put("pay_amt", amount);
                    }
                    // Only status 1 writes the success note, and every other value, including the
                    // -1 fallback, writes the failure note.
                    result.put("billStatus", status);
                    result.put("billNo", this.activity.pendingSerial);
                    result.put("agent_bill_id", this.activity.pendingTradeId);
                    if (status == 1) {
                        result.put("dealNote", "支付成功" + (pay_amt.equals("") ? "" : ",支付金额 " + pay_amt));
                    } else {
                        result.put("dealNote", "处理失败");
                    }
                    // The record is saved before the result screen starts, so its id can travel in
                    // the bundle as recid along with the result JSON.
                    long recid = this.activity.saveOrderRecord(this.activity.params, result.toString(), this.activity.pendingSerial);
                    Intent intent = new Intent(this.activity, RechargeResultActivity.class);
                    Bundle bundle = this.activity.buildParamsBundle(this.activity.params);
                    bundle.putString("result", result.toString());
                    bundle.putLong("recid", recid);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                    // finish closes the detail screen, so back navigation does not return to it.
                    this.activity.finish();
                } catch (JSONException e1) {
                    // A reply that is not valid JSON ends here with a toast instead of the result
                    // screen.
                    e1.printStackTrace();
                    Toast.makeText(this.activity, "处理失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1048581:
                this.activity.dismissProgress();
                // Passes the trade id, serial and order id that case 32 stored.
                RechargeDetailActivity.startHeepay(this.activity, this.activity.pendingTradeId, this.activity.pendingSerial, this.activity.pendingOrderId);
                break;
            default:
                break;
        }
    }
}

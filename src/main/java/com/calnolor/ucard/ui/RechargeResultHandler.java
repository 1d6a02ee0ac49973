package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnolor.ucard.ui.adapter.ItemListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import com.jalvatia.v4.charge.PayResult;
import com.jalvatia.v4.update.CommonUtils;

/**
 * Applies result messages to RechargeResultActivity on the handler's thread, and every branch
 * first dismisses the progress dialog. Codes 33 and 40 rebuild resultItems from a copy of
 * CommonUtils.cardList, call populateResult, then attach a new ItemListAdapter to resultList.
 * Codes 34 and 0x100011 show a toast, taken from pendingNote or from obj respectively.
 */
final class RechargeResultHandler extends Handler {
    final RechargeResultActivity activity;

    RechargeResultHandler(RechargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message inMessage) {
        if (inMessage.what == 33) {
            activity.dismissProgress();
            activity.resultItems = new ArrayList(CommonUtils.cardList);
            activity.populateResult();

            ItemListAdapter adapter = new ItemListAdapter(activity, activity.resultItems);
            activity.resultList.setAdapter(adapter);
        } else if (inMessage.what == 34) {
            activity.dismissProgress();
            Toast.makeText(activity, activity.pendingNote, Toast.LENGTH_SHORT).show();
        } else if (inMessage.what == 40) {
            activity.dismissProgress();

            try {
                activity.resultHelper = (PayResult) inMessage.obj;
                // The pay status from PayResult is written into resultJson as billStatus; a status
                // of 1 also adds a dealNote made of the success text followed by the pay amount,
                // so an amount of 10 ends the note with 10.
                int i = activity.resultHelper.getResult();

                activity.resultJson.put("billStatus", i);

                if (i == 1) {
                    activity.resultJson.put("dealNote",
                            (new StringBuilder("支付成功，支付金额 "))
                                    .append(
                                            activity.resultHelper.getPayAmount()).toString());
                }
                activity.resultItems = new ArrayList(CommonUtils.cardList);
                activity.populateResult();

                ItemListAdapter adapter = new ItemListAdapter(activity, activity.resultItems);
                activity.resultList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (inMessage.what == 0x100011) {
            activity.dismissProgress();
            Toast.makeText(activity, inMessage.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}

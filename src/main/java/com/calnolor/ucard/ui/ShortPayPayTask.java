/*
 * Background task that pays with the SMS code typed into ShortPayActivity, using its authUid and
 * tokenId, and stores the result in payResult. An empty code, a failed result or an exception
 * posts 65 with a message, and success posts 66 unless progress was cancelled.
 */
package com.calnolor.ucard.ui;

import android.text.TextUtils;

import com.jalvatia.v4.update.MessageFactory;

final class ShortPayPayTask implements Runnable {
    final ShortPayActivity activity;

    ShortPayPayTask(ShortPayActivity shortpayactivity) {
        activity = shortpayactivity;
    }

    @Override
    public final void run() {
        try {
            String smsCode = activity.codeEditText.getText().toString();
            // An empty code is rejected before any call, so payResult keeps its earlier value.
            if (TextUtils.isEmpty(smsCode)) {
                activity.handler.sendMessage(MessageFactory.obtainMessage(65, "请输入短信验证码!"));
                return;
            }

            activity.payResult = activity.appContext.payShortPay(activity, activity.authUid,
                    activity.tokenId, smsCode);
            if (activity.payResult.isFailed()) {
                activity.handler.sendMessage(MessageFactory.obtainMessage(65, activity.payResult
                        .getMessage()));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(MessageFactory.obtainErrorMessage(65, e, "支付失败!"));
            return;
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(66);
    }
}

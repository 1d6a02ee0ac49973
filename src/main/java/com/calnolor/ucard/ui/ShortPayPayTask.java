package com.calnolor.ucard.ui;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Submits the payment with the entered SMS code; it posts 65 on failure and 66 on success.
 */
final class ShortPayPayTask implements Runnable {
    final ShortPayActivity activity;

    ShortPayPayTask(ShortPayActivity shortpayactivity) {
        activity = shortpayactivity;
    }

    @Override
    public final void run() {
        try {
            String smsCode = activity.codeEditText.getText().toString();
            // The request is still sent after this toast, even when the code is empty.
            if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(activity, "请输入短信验证码!",
                        Toast.LENGTH_SHORT).show();
            }

            activity.payResult = activity.appContext.b(activity, activity.authUid,
                    activity.tokenId, smsCode);
            if (activity.payResult.a()) {
                activity.handler.sendMessage(com.jalvatia.v4.as.g.a(65, activity.payResult
                        .c()));
                return;
            }
        } catch (Exception e) {
            activity.handler.sendMessage(com.jalvatia.v4.as.g.a(65, e, "支付失败!"));
            return;
        }

        if (!activity.progressCancelled)
            activity.handler.sendEmptyMessage(66);
    }
}

/*
 * Shows the outcome of ShortPayCodeSendTask and ShortPayPayTask for ShortPayActivity. Codes 57 and
 * 64 report on sending the code and set codeSent to false or true; 65 shows the error text carried
 * in obj and 66 shows the payment success toast.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ShortPayHandler extends Handler {
    final ShortPayActivity activity;

    ShortPayHandler(ShortPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 57:
                activity.codeSent = false;
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 64:
                activity.codeSent = true;
                Toast.makeText(activity, "短信验证码已发送", Toast.LENGTH_LONG).show();
                break;
            // Codes 65 and 66 leave codeSent as it is.
            case 65:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 66:
                Toast.makeText(activity, "支付成功!", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

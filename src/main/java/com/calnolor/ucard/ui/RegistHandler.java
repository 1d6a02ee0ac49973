/*
 * Completes registration on the UI thread for RegistActivity. Both codes dismiss the progress
 * dialog and record a TCAgent event: 1 is success, and 2 is failure with obj's text shown as a
 * toast.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

final class RegistHandler extends Handler {
    final RegistActivity activity;

    RegistHandler(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.progressDialog.dismiss();
                TCAgent.onEvent(activity, "Click_Event_Regist", "注册成功");
                // entrance 0 adds a second event, so a registration through that entrance is
                // recorded twice, once as a success and once for the entrance.
                if (activity.entrance == 0)
                    TCAgent.onEvent(activity, "Click_Event_Regist", "通过活动页面进入并且注册成功");
                Toast.makeText(activity, "恭喜您,注册成功!", Toast.LENGTH_LONG).show();
                activity.finish();
                break;

            case 2:
                activity.progressDialog.dismiss();
                TCAgent.onEvent(activity, "Click_Event_Regist", "注册失败");
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

/*
 * Handles the outcome of a short-pay order request for ShortPayTypeActivity. Code 55 dismisses
 * progress and toasts obj's text. Code 56 parses the JSON in pendingQuery's data, stores the auth
 * uid in preferences under a key chosen by cardType, and saves an order record. It then opens the
 * next screen with the current bundle plus the raw result and the record id.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.update.CacheStore;

final class ShortPayTypeHandler extends Handler {
    final ShortPayTypeActivity activity;

    ShortPayTypeHandler(ShortPayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 55:
                activity.dismissProgress();
                Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            case 56:
                String authUid = null, tokenId = null, redirectUrl = null;
                activity.dismissProgress();
                try {
                    // getString throws when a key is absent, so a reply lacking any of the four
                    // keys ends in the catch, whose break leaves the switch with no record saved
                    // and no screen opened.
                    JSONObject item = new JSONObject(activity.pendingQuery.getData());
                    authUid = item.getString("hy_auth_uid");
                    tokenId = item.getString("hy_token_id");
                    activity.pendingText = item.getString("agent_bill_id");
                    redirectUrl = item.getString("redirect_url");

                    // cardType 0 saves under d_auth_uid, and any other value saves under
                    // c_auth_uid.
                    if (activity.cardType == 0) {
                        CacheStore.savePref(activity, "d_auth_uid", authUid);
                    } else {
                        CacheStore.savePref(activity, "c_auth_uid", authUid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }

                long recordId = activity.saveOrderRecord(activity.params, activity.pendingQuery, activity.pendingText);

                Bundle bundle1 = activity.buildCurrentBundle();
                bundle1.putString("result", activity.pendingQuery.getData());
                bundle1.putLong("recid", recordId);

                // An empty redirect_url opens ShortPayActivity with the auth uid and token id; any
                // other value opens ShortPayBindActivity with the URL in the bundle.
                if (TextUtils.isEmpty(redirectUrl)) {
                    bundle1.putString("hyAuthUid", authUid);
                    bundle1.putString("hyTokenId", tokenId);
                    Intent intent = new Intent(activity, ShortPayActivity.class);
                    intent.putExtras(bundle1);
                    activity.startActivity(intent);
                } else {
                    bundle1.putString("redirect_url", redirectUrl);
                    Intent intent = new Intent(activity, ShortPayBindActivity.class);
                    intent.putExtras(bundle1);
                    activity.startActivity(intent);
                }
                break;
        }
    }
}

/*
 * Click listener for the recharge result screen. One view id opens RechargeDetailActivity with the
 * activity's current bundle, and another opens NewComplaintsActivity with the data a complaint
 * needs; other ids do nothing.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class RechargeResultClickListener implements View.OnClickListener {
    final RechargeResultActivity activity;

    RechargeResultClickListener(RechargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        if (view.getId() == 2131231052) {
            Intent intent = new Intent(activity, RechargeDetailActivity.class);
            intent.putExtras(activity.buildCurrentBundle());
            activity.startActivity(intent);
        } else if (view.getId() == 2131231051) {
            Intent intent = new Intent(activity, NewComplaintsActivity.class);
            Bundle bundle = new Bundle();
            // The complaint screen gets the params, the charge result as JSON strings, and the
            // record id, when present, under charge_id.
            bundle.putString("params", activity.params.toString());
            bundle.putString("charge_result", activity.resultJson.toString());
            // recordId is a boxed Long, and the null check keeps the unboxing in putLong from
            // throwing; when it is null the complaint screen finds no charge_id key.
            if (activity.recordId != null) {
                bundle.putLong("charge_id", activity.recordId);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}

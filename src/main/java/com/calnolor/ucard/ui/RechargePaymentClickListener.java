/*
 * Handles taps on the pay-method buttons. The button's view id indexes filteredProducts, and the
 * resolved pay type picks the sale type and label recorded in params before onPayTypeSelected
 * continues.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import com.jalvatia.v4.charge.ChargeState;

final class RechargePaymentClickListener implements View.OnClickListener {
    final RechargeDetailActivity activity;

    RechargePaymentClickListener(RechargeDetailActivity rechargeDetailActivity) {
        this.activity = rechargeDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        ChargeState cs = (ChargeState) this.activity.filteredProducts.get(id);
        int payType = RechargeDetailActivity.resolvePayType(cs);
        if (payType == 3) {
            this.activity.setSaleType(this.activity.params, 3, "骏卡支付");
        } else if (payType == 2) {
            this.activity.setSaleType(this.activity.params, 2, "会员帐号支付");
        } else if (String.valueOf(payType).matches("1[2345]")) {
            this.activity.setSaleType(this.activity.params, 0, "话费卡支付");
        } else if (String.valueOf(payType).matches("1[68]")) {
            this.activity.setSaleType(this.activity.params, 0, "银行卡支付");
        }
        // onPayTypeSelected runs for every payType, including unmatched ones that set no sale type.
        RechargeDetailActivity.onPayTypeSelected(this.activity, id, payType, cs);
    }
}

/*
 * Shows or hides the text of the card password inputs that are currently visible, following the
 * checkbox state.
 */
package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

final class UCardRechargeCheckListener implements CompoundButton.OnCheckedChangeListener {
    UCardRechargeCheckListener(UCardRechargeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton checkbox, boolean flag) {
        UCardRechargeDetailActivity.setPasswordVisible(flag, this.activity.password1Input);
        // Field 1 is always toggled, and the visible card count decides the rest: with 2 cards,
        // fields 1 and 2 change, and with 3, all three do.
        if (UCardRechargeDetailActivity.getVisibleCardCount(this.activity) >= 2) {
            UCardRechargeDetailActivity.setPasswordVisible(flag, this.activity.password2Input);
            if (UCardRechargeDetailActivity.getVisibleCardCount(this.activity) == 3) {
                UCardRechargeDetailActivity.setPasswordVisible(flag, this.activity.password3Input);
            }
        }
    }

    private final UCardRechargeDetailActivity activity;
}

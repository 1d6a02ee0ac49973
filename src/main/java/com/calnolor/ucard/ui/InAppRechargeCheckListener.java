/*
 * Applies the show-password checkbox to each visible card password field: field 1 always, field 2
 * when at least two cards are visible, and field 3 only when three are.
 */
package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

final class InAppRechargeCheckListener implements
        android.widget.CompoundButton.OnCheckedChangeListener {

    private final InAppRechargeDetailActivity activity;

    InAppRechargeCheckListener(final InAppRechargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonRow, final boolean isChecked) {
        InAppRechargeDetailActivity.setPasswordVisible(isChecked, this.activity.pwdInput1);

        // The checks are nested, so field 3 is never changed unless field 2 was.
        if (InAppRechargeDetailActivity.getVisibleCardCount(this.activity) >= 2) {
            InAppRechargeDetailActivity.setPasswordVisible(isChecked, this.activity.pwdInput2);

            if (InAppRechargeDetailActivity.getVisibleCardCount(this.activity) == 3) {
                InAppRechargeDetailActivity.setPasswordVisible(isChecked, this.activity.pwdInput3);
            }
        }
    }

}

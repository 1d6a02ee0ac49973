/*
 * Shows or hides the text of the query screen's card password input as the checkbox changes,
 * through UcardQueryActivity.setPasswordVisible.
 */
package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

final class UcardQueryCheckListener implements CompoundButton.OnCheckedChangeListener {
    UcardQueryCheckListener(UcardQueryActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton checkbox, boolean flag) {
        UcardQueryActivity.setPasswordVisible(flag, activity.cardPwdInput);
    }

    private final UcardQueryActivity activity;
}

/*
 * Keeps the helper buttons beside each card number and password input in step with their text,
 * showing each button when its input has text and hiding it when empty. Rows 2 and 3 are checked
 * only while their layouts are visible, and row 3 only inside row 2's check.
 */
package com.calnolor.ucard.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class UCardRechargeTextWatcher implements TextWatcher {
    UCardRechargeTextWatcher(UCardRechargeDetailActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
        // Every field is rechecked on each change, not just the edited one, so the same watcher
        // works for any of the inputs it is attached to.
        if (TextUtils.isEmpty(activity.cardNo1Input.getText()))
            activity.clearCard1Button.setVisibility(View.GONE);
        else
            activity.clearCard1Button.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(activity.password1Input.getText()))
            activity.clearSuffixButton.setVisibility(View.GONE);
        else
            activity.clearSuffixButton.setVisibility(View.VISIBLE);
        // While card 2's layout is hidden, the buttons of rows 2 and 3 keep whatever visibility
        // they had before.
        if (activity.card2Layout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activity.cardNo2Input.getText()))
                activity.voiceCard2Button.setVisibility(View.GONE);
            else
                activity.voiceCard2Button.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(activity.password2Input.getText()))
                activity.clearCard2Button.setVisibility(View.GONE);
            else
                activity.clearCard2Button.setVisibility(View.VISIBLE);
            if (activity.card3Layout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(activity.cardNo3Input.getText()))
                    activity.voiceCard3Button.setVisibility(View.GONE);
                else
                    activity.voiceCard3Button.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(activity.password3Input.getText()))
                    activity.clearCard3Button.setVisibility(View.GONE);
                else
                    activity.clearCard3Button.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void beforeTextChanged(CharSequence text, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence text, int i, int j, int k) {
    }

    private final UCardRechargeDetailActivity activity;
}

/*
 * Keeps each card row's helper buttons in step with its text on every edit. A card number field
 * shows its pick button and divider only when it is not empty, and a password field shows its
 * clear button and divider the same way. The first row is always updated, the second only while
 * card2Row is visible, and the third only while both rows are visible. It ignores the edited text
 * s and rereads every field, so one instance can serve any of the six inputs.
 */
package com.calnolor.ucard.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class InAppRechargeTextWatcher implements TextWatcher {

    private final InAppRechargeDetailActivity activity;

    InAppRechargeTextWatcher(final InAppRechargeDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the after-change callback does work; the two earlier callbacks are empty.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // TextUtils.isEmpty treats null or zero-length text as empty and hides pickButton1 and
        // divider1 together.
        if (TextUtils.isEmpty(this.activity.cardInput1.getText())) {
            this.activity.pickButton1.setVisibility(View.GONE);
            this.activity.divider1.setVisibility(View.GONE);
        } else {
            this.activity.pickButton1.setVisibility(View.VISIBLE);
            this.activity.divider1.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(this.activity.pwdInput1.getText())) {
            this.activity.clearButton1.setVisibility(View.GONE);
            this.activity.divider4.setVisibility(View.GONE);
        } else {
            this.activity.clearButton1.setVisibility(View.VISIBLE);
            this.activity.divider4.setVisibility(View.VISIBLE);
        }

        // A hidden row keeps the button state it had when it was last visible.
        if (this.activity.card2Row.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(this.activity.cardInput2.getText())) {
                this.activity.pickButton2.setVisibility(View.GONE);
                this.activity.divider2.setVisibility(View.GONE);
            } else {
                this.activity.pickButton2.setVisibility(View.VISIBLE);
                this.activity.divider2.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(this.activity.pwdInput2.getText())) {
                this.activity.clearButton2.setVisibility(View.GONE);
                this.activity.divider5.setVisibility(View.GONE);
            } else {
                this.activity.clearButton2.setVisibility(View.VISIBLE);
                this.activity.divider5.setVisibility(View.VISIBLE);
            }

            // card3Row is checked only inside the card2Row branch, so when card2Row is hidden, row
            // 3 is not updated even if card3Row is visible.
            if (this.activity.card3Row.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(this.activity.cardInput3.getText())) {
                    this.activity.pickButton3.setVisibility(View.GONE);
                    this.activity.divider3.setVisibility(View.GONE);
                } else {
                    this.activity.pickButton3.setVisibility(View.VISIBLE);
                    this.activity.divider3.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(this.activity.pwdInput3.getText())) {
                    this.activity.clearButton3.setVisibility(View.GONE);
                    this.activity.divider6.setVisibility(View.GONE);
                } else {
                    this.activity.clearButton3.setVisibility(View.VISIBLE);
                    this.activity.divider6.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}

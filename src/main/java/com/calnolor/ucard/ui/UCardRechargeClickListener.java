/*
 * Handles the buttons of the card recharge detail screen, dropping double clicks before any case
 * runs. It changes how many card rows show, clears single inputs, steps the submit button through
 * three stages and switches between the expanded and collapsed views.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

final class UCardRechargeClickListener implements View.OnClickListener {
    UCardRechargeClickListener(UCardRechargeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
        case 2131231219:
            // tipView holds the current row count as text, and this case raises it by one up to 3;
            // for example, "2" becomes 3, showCardRows gets 3 and the text becomes "3".
            // Non-numeric text throws NumberFormatException.
            int i = Integer.valueOf(activity.tipView.getText().toString()).intValue();
            if (i < 3) {
                UCardRechargeDetailActivity.showCardRows(activity, ++i);
                activity.tipView.setText(String.valueOf(i));
            }
            break;

        case 2131231217:
            // The mirror case lowers the count by one but never below 1.
            int j = Integer.valueOf(activity.tipView.getText().toString()).intValue();
            if (j > 1) {
                UCardRechargeDetailActivity.showCardRows(activity, --j);
                activity.tipView.setText(String.valueOf(j));
            }
            break;

        case 2131231224:
            // Each of these cases empties one card number or password input.
            activity.cardNo1Input.setText(null);
            break;

        case 2131231227:
            activity.password1Input.setText(null);
            break;

        case 2131231232:
            activity.cardNo2Input.setText(null);
            break;

        case 2131231235:
            activity.password2Input.setText(null);
            break;

        case 2131231240:
            activity.cardNo3Input.setText(null);
            break;

        case 2131231243:
            activity.password3Input.setText(null);
            break;

        case 2131230881:
            // At state 0 the cards must pass validateCards before the panel hides and the state
            // moves to 1, and a failed check leaves it at 0. State 1 moves to 2. At state 2 the
            // summary and card number texts go into params and loadRechargeData starts the
            // request.
            if (activity.expandState == 0) {
                if (UCardRechargeDetailActivity.validateCards(activity)) {
                    UCardRechargeDetailActivity.hidePanel(activity);
                    UCardRechargeDetailActivity.showExpanded(activity);
                    activity.expandState++;
                    activity.submitButton.setText(activity.hintText);
                }
            } else if (activity.expandState == 1) {
                activity.expandState++;
                activity.submitButton.setText(activity.buttonText);
                UCardRechargeDetailActivity.showExpanded(activity);
            } else if (activity.expandState == 2) {
                activity.params.putString("ucardPwds", activity.summaryText, "骏卡卡号卡密", activity.summaryText, 0);
                activity.params.putString("ucardNo", activity.cardNumbersText, "充值卡号", activity.cardNumbersText, 0);
                activity.loadRechargeData();
            }
            break;

        case 2131230842:
            UCardRechargeDetailActivity.showExpanded(activity);
            break;

        case 2131230841:
            activity.showCollapsed();
            break;
        }
    }

    private final UCardRechargeDetailActivity activity;
}

package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;

/**
 * Routes the complaint screen buttons. Submit does nothing unless a complaint is pending.
 */
final class ComplaintButtonListener implements View.OnClickListener {
    final NewComplaintsActivity activity;

    ComplaintButtonListener(NewComplaintsActivity NewComplaintsActivity) {
        this.activity = NewComplaintsActivity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.collapse_button) {
            this.activity.showPartialDetails();
        } else if (view.getId() == R.id.expand_button) {
            NewComplaintsActivity.showAllDetails(this.activity);
        } else if (view.getId() == R.id.trade_check_button_1 && this.activity.hasPendingComplaint()) {
            // buildComplaintParams returning false stops submission. Sale type 3 (paid by card)
            // first asks for the card number and password; every other type is sent at once.
            if (this.activity.buildComplaintParams()) {
                if (this.activity.saleType == 3) {
                    NewComplaintsActivity.showCardCheckDialog(this.activity);
                } else {
                    NewComplaintsActivity.submitComplaint(this.activity);
                }
            }
        }
    }
}

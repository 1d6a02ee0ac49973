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
        if (view.getId() == R.id.button_send_complaint) {
            this.activity.showPartialDetails();
        } else if (view.getId() == R.id.button_save_complaint) {
            this.activity.saveComplaintRecord();
        } else if (view.getId() == R.id.button_submit && this.activity.hasPendingComplaint()) {
            // buildComplaintParams returning false stops submission. Sale type 3 goes to the
            // account path, and every other type goes to the card path.
            if (this.activity.buildComplaintParams()) {
                if (this.activity.saleType == 3) {
                    this.activity.submitAccountComplaint();
                } else {
                    this.activity.submitCardComplaint();
                }
            }
        }
    }
}

package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;

final class ReceiptTabClickListener implements View.OnClickListener {
    final ReceiptComplaintsActivity activity;

    ReceiptTabClickListener(ReceiptComplaintsActivity receiptComplaintsActivity) {
        this.activity = receiptComplaintsActivity;
    }

    @Override
    public final void onClick(View view) {
        // Tab taps are ignored while com.jalvatia.v4.as.l.b() returns true.
        if (!com.jalvatia.v4.as.l.b()) {
            if (view.getId() == R.id.text_tab_viabank) {
                this.activity.viewPager.setCurrentItem(0);
            } else if (view.getId() == R.id.text_tab_phone) {
                this.activity.viewPager.setCurrentItem(1);
            }
        }
    }
}

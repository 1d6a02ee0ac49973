/*
 * Switches the receipt ViewPager when a tab label is tapped, sending the new tab to page 0 and the
 * list tab to page 1. If ViewPagerIndicatorListener is registered on that pager, the page change
 * triggers its cursor animation.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

final class ReceiptTabClickListener implements View.OnClickListener {
    final ReceiptComplaintsActivity activity;

    ReceiptTabClickListener(ReceiptComplaintsActivity receiptComplaintsActivity) {
        this.activity = receiptComplaintsActivity;
    }

    @Override
    public final void onClick(View view) {
        // Tab taps are ignored while CommonUtils.isDoubleClick() returns true.
        if (!CommonUtils.isDoubleClick()) {
            if (view.getId() == R.id.receipt_tab_new_text) {
                this.activity.viewPager.setCurrentItem(0);
            } else if (view.getId() == R.id.receipt_tab_list_text) {
                this.activity.viewPager.setCurrentItem(1);
            }
        }
    }
}

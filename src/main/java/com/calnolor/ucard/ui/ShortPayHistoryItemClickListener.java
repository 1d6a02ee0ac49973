package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a row queries the order at that position.
 */
final class ShortPayHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ShortPayHistoryActivity activity;

    ShortPayHistoryItemClickListener(ShortPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        activity.queryOrder(i);
    }
}

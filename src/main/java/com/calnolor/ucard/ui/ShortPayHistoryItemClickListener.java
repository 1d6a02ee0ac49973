package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.update.ExecutorUtil;

/**
 * Tapping a row queries the order at that position, off the UI thread.
 */
final class ShortPayHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ShortPayHistoryActivity activity;

    ShortPayHistoryItemClickListener(ShortPayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        activity.showProgress("正在查询订单");
        ExecutorUtil.execute(new ShortPayOrderQueryTask(activity, i));
    }
}

/*
 * Rebuilds DocumentQueryActivity's list on a background thread from every row in
 * ChargeHistoryTable, then posts 1048593 on success or 1048594 on failure. All rows go into
 * cachedRows. Only rows that pass isOwnSale and yield a non-null BillRecord are copied into rows
 * and items, at matching indexes.
 */
package com.calnolor.ucard.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.network.ExceptionLog;

final class DocumentQueryLoader implements Runnable {

    private final DocumentQueryActivity activity;

    DocumentQueryLoader(final DocumentQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChargeHistoryTable storeHelper = new ChargeHistoryTable(
                activity);
        this.activity.cachedRows = storeHelper.getAll();
        this.activity.items = new ArrayList<BillRecord>();
        try {
            // rows is cleared in place and items was just replaced, so both start empty before the
            // loop fills them together.
            this.activity.rows.clear();
            for (int i = 0; i < this.activity.cachedRows.size(); i++) {
                Map<String, String> row = this.activity.cachedRows.get(i);
                if (!DocumentQueryActivity.isOwnSale(this.activity, row)) continue;
                BillRecord item = DocumentQueryActivity.parseBillRecord(row, 2, -1);
                if (item != null) {
                    this.activity.rows.add(row);
                    this.activity.items.add(item);
                }
            }
        } catch (Exception e) {
            Log.e("ChargeHistoryActivity",
                    ExceptionLog.stackTraceToString(e));
            this.activity.handler.sendEmptyMessage(1048594);
            return;
        }
        if (!activity.destroyed)
            this.activity.handler.sendEmptyMessage(1048593);
    }

}

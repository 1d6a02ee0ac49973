/*
 * Handles the codes that DocumentQueryLoader posts, on the UI thread. 1048593 binds the new items
 * and rows to the list through a fresh ChargeHistoryAdapter and refreshes the empty view. 1048594
 * shows a toast saying that the list refresh failed.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnolor.ucard.ui.adapter.ChargeHistoryAdapter;

final class DocumentQueryHandler extends Handler {

    private final DocumentQueryActivity activity;

    DocumentQueryHandler(final DocumentQueryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The load is marked done for every message, including unknown codes.
        DocumentQueryActivity.markLoaded(this.activity);
        if (msg.what == 1048593) {
            this.activity.dismissProgress();
            // items and rows are parallel lists filled by the loader, so the adapter gets one row
            // map for each bill item.
            ChargeHistoryAdapter adapter = new ChargeHistoryAdapter(this.activity, this.activity.items, this.activity.rows);
            this.activity.listView.setAdapter(adapter);
            DocumentQueryActivity.updateEmptyView(this.activity);
        } else if (msg.what == 1048594) {
            this.activity.dismissProgress();
            Toast.makeText(this.activity, "列表刷新失败，请重新获取", Toast.LENGTH_SHORT).show();
        }
    }

}

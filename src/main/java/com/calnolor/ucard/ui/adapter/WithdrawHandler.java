/*
 * Handles WithdrawTask replies on the adapter's thread, and closes the progress dialog for every
 * message. Message 72 shows the text in obj as a toast. Message 71 sets the row at arg1 to status
 * 2, re-sorts the records with the same two comparators the adapter's constructor uses, and
 * redraws.
 */
package com.calnolor.ucard.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Collections;

final class WithdrawHandler extends Handler
{
    final WithdrawRecordAdapter adapter;

    WithdrawHandler(WithdrawRecordAdapter adapter2)
    {
        super();
        this.adapter = adapter2;
    }

    public final void handleMessage(Message message)
    {
        this.adapter.dismissProgress();
        switch (message.what)
        {
        case 72:
            Toast.makeText(this.adapter.context, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        case 71:
            int position = message.arg1;
            long recordId = message.arg2;

            adapter.records.get(position).setStatus(2);
            // Collections.sort is stable, so after the second sort, records that tie under
            // ItemOrderComparator keep the order the first sort gave them.
            Collections.sort(this.adapter.records, new TimeDiffComparator(this.adapter));
            Collections.sort(this.adapter.records, new ItemOrderComparator(this.adapter));
            adapter.notifyDataSetChanged();
            break;
        }
    }
}

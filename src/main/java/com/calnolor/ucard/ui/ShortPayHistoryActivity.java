/*
 * Lists the saved bill numbers from ChargeBillNoTable and queries the order behind a tapped entry.
 * queryOrder works off the UI thread and reports back through handler. Message 16 carries the
 * failed response or the caught error, and message 9 carries the response data as a string.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnolor.ucard.R;

import java.util.List;
import com.jalvatia.v4.charge.ChargeBillNoTable;
import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

public class ShortPayHistoryActivity extends CommonActivity {
    private ListView historyList;

    private List<String> orderIds;

    private Handler handler = new ShortPayHistoryHandler(this);



    @Override
    protected final void initContent() {
        // 没有做什么事情
    }

    /**
     * Runs off the UI thread (ShortPayOrderQueryTask); the caller shows the progress dialog.
     */
    public final void queryOrder(int position) {
        // If the call throws, response stays null and only the error message is sent; a failed
        // response returns early, so only a successful response reaches the data message below.
        Response response = null;

        try {
            response = appContext.queryOrder(this, orderIds.get(position));

            if (response.isFailed()) {
                handler.sendMessage(MessageFactory.obtainMessage(
                        16, response));

                return;
            }
        } catch (Exception e) {
            handler.sendMessage(MessageFactory.obtainErrorMessage(
                    16, e, "查询订单失败"));
            e.printStackTrace();
        }

        if (response != null) {
            handler.sendMessage(MessageFactory.obtainMessage(
                    9, response.getData().toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortpay_history);
        setHeader(true, "交易记录", -1);

        orderIds = new ChargeBillNoTable(this).getBillNos();
        historyList = (ListView) findViewById(R.id.shortpay_history_list);
        // The adapter and click listener are attached only when bill numbers exist; a null or
        // empty result leaves the list blank and nothing in it can be tapped.
        if (orderIds != null && orderIds.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, orderIds);
            historyList.setAdapter(adapter);
            historyList
                    .setOnItemClickListener(new ShortPayHistoryItemClickListener(this));
        }
    }
}

package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnolor.ucard.R;

import java.util.List;

public class ShortPayHistoryActivity extends CommonActivity {
    private ListView historyList;

    private List<String> orderIds;

    private Handler handler = new ShortPayHistoryHandler(this);



    @Override
    protected final void initContent() {
        // 没有做什么事情
    }

    public final void queryOrder(int position) {
        showProgress("正在查询订单");

        com.jalvatia.v4.an.k response = null;

        try {
            response = ApiService.queryOrder(this, orderIds.get(position));

            if (response.a()) {
                handler.sendMessage(com.jalvatia.v4.as.g.a(
                        16, response));

                return;
            }
        } catch (Exception e) {
            handler.sendMessage(com.jalvatia.v4.as.g.a(
                    16, e, "查询订单失败"));
            e.printStackTrace();
        }

        if (response != null) {
            handler.sendMessage(com.jalvatia.v4.as.g.a(
                    9, response.d().toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortpay_history);
        setHeader(true, "交易记录", -1);

        orderIds = new com.jalvatia.v4.ar.h(this).a();
        historyList = (ListView) findViewById(R.id.shortpay_history_list);
        if (orderIds != null && orderIds.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, orderIds);
            historyList.setAdapter(adapter);
            historyList
                    .setOnItemClickListener(new ShortPayHistoryItemClickListener(this));
        }
    }
}

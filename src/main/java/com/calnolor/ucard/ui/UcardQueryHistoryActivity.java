package com.calnolor.ucard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ConsumeDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * U卡交易记录Activity
 * 
 */
public class UcardQueryHistoryActivity extends Activity {

	private Bundle params;
	private ListView listView;

	/**
	 * Returns null on any JSON error, including a missing "trades" key, so one bad record hides
	 * the whole list.
	 */
	private static List<com.jalvatia.v4.aq.h> parseTrades(String response) {
		List<com.jalvatia.v4.aq.h> records = new ArrayList<com.jalvatia.v4.aq.h>();
		try {
			JSONObject responseJson = new JSONObject(response);
			// 获取所有订单信息的JSON数组
			JSONArray tradesArray = responseJson.getJSONArray("trades");
			// 获取订单信息数组长度
			int tradeSize = tradesArray.length();
			// 遍历JSON数组
			for (int i = 0; i < tradeSize; i++) {
				// 在数组中获取对应的JSON
				JSONObject tradeJson = tradesArray.getJSONObject(i);
				com.jalvatia.v4.aq.h tdTrade = new com.jalvatia.v4.aq.h();
				tdTrade.b(tradeJson.getString("Trade_Bill_No"));
				tdTrade.e(tradeJson.getString("Trade_JPoint"));
				tdTrade.d(tradeJson.getString("Trade_Type"));
				tdTrade.h(tradeJson.getString("Bill_Status"));
				tdTrade.c(tradeJson.getString("Product_Name"));
				// The account is shown with a prefix label, so the stored value is display text,
				// not the raw account.
				tdTrade.f("充值账号 "
						+ tradeJson.getString("Charge_Account"));
				tdTrade.a(tradeJson.getString("Bill_Time"));
				tdTrade.g(tradeJson.getString("Province_Name"));
				records.add(tdTrade);
			}
			return records;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_query_history);
		listView = (ListView) findViewById(R.id.recoadListView);
		listView.setDivider(null);
		params = getIntent().getExtras();
		if (params != null && params.containsKey("info")) {
			String response = params.getString("info");
			List<com.jalvatia.v4.aq.h> records = parseTrades(response);
			// A null result leaves the list without an adapter, showing nothing instead of
			// failing.
			if (records != null) {
				listView.setAdapter(new ConsumeDetailAdapter(this, records));
			}
		}
	}

}

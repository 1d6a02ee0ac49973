/*
 * Turns the "trades" array inside the "info" JSON extra into TradeRecord objects and lists them
 * through ConsumeDetailAdapter. parseTrades does all the parsing, and onCreate only attaches an
 * adapter when it gets a list back.
 */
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
import com.jalvatia.v4.model.TradeRecord;

/**
 * U卡交易记录Activity
 * 
 */
public class UcardQueryHistoryActivity extends Activity {

	private Bundle params;
	private ListView listView;

	/**
	 * Every trade needs all eight keys; one missing key or a missing "trades" array throws, and
	 * the method returns null, dropping even trades already parsed. An empty array gives an empty
	 * list.
	 */
	private static List<TradeRecord> parseTrades(String response) {
		List<TradeRecord> records = new ArrayList<TradeRecord>();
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
				TradeRecord tdTrade = new TradeRecord();
				tdTrade.setTradeBillNo(tradeJson.getString("Trade_Bill_No"));
				tdTrade.setTradeJPoint(tradeJson.getString("Trade_JPoint"));
				tdTrade.setTradeType(tradeJson.getString("Trade_Type"));
				tdTrade.setBillStatus(tradeJson.getString("Bill_Status"));
				tdTrade.setProductName(tradeJson.getString("Product_Name"));
				// The charge account is stored with a "充值账号 " prefix already applied for display.
				tdTrade.setAccount("充值账号 "
						+ tradeJson.getString("Charge_Account"));
				tdTrade.setBillTime(tradeJson.getString("Bill_Time"));
				tdTrade.setProvinceName(tradeJson.getString("Province_Name"));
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
		// Removing the divider leaves any spacing between rows to the adapter's row layout.
		listView.setDivider(null);
		params = getIntent().getExtras();
		if (params != null && params.containsKey("info")) {
			String response = params.getString("info");
			List<TradeRecord> records = parseTrades(response);
			// On a null result no adapter is set and the list stays empty.
			if (records != null) {
				listView.setAdapter(new ConsumeDetailAdapter(this, records));
			}
		}
	}

}

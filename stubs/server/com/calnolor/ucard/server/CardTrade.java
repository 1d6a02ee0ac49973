/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one trade made with a UCard.
 */
package com.calnolor.ucard.server;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTrade {
	public String billNo;
	public int jpoint;
	/** "消费" for a payment, "储值" for a refill into a member account. */
	public String type;
	public String status;
	public String product;
	public String account;
	public String time;
	public String province;

	public static CardTrade fromSeed(JSONObject seed) {
		CardTrade trade = new CardTrade();
		trade.billNo = seed.optString("billNo");
		trade.jpoint = seed.optInt("jpoint");
		trade.type = seed.optString("type");
		trade.status = seed.optString("status");
		trade.product = seed.optString("product");
		trade.account = seed.optString("account");
		trade.time = seed.optString("time");
		trade.province = seed.optString("province");
		return trade;
	}

	/**
	 * The row as UcardQueryHistoryActivity reads it (every value as text).
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Trade_Bill_No", billNo);
		json.put("Trade_JPoint", String.valueOf(jpoint));
		json.put("Trade_Type", type);
		json.put("Bill_Status", status);
		json.put("Product_Name", product);
		json.put("Charge_Account", account);
		json.put("Bill_Time", time);
		json.put("Province_Name", province);
		return json;
	}
}

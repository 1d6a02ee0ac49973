/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one line of a member's trade history.
 */
package com.calnolor.ucard.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind codes as the app's TransactionAdapter names them: 3 提卡单据, 4 充值单据, 9 会员J点,
 * 10 一卡通充账户, 50 汇付宝支付单据.
 */
public class MemberTrade {
	/** 1 game, 2 QQ, 3 phone, 0 account. */
	public int orderType;
	public int kind;
	public String billNo;
	public long time;
	/** J points moved: negative when spent. */
	public int jpoint;
	/** The member's J points after the trade. */
	public int balance;
	/** Money of the trade, e.g. "29.70元". */
	public String amountText;
	public String remark;

	/**
	 * The row in the keys UCardClient.queryTradeHistory reads into a ChargeOrder, which the
	 * TransactionAdapter shows as: orderId = balance, gameId = time, amount = kind code,
	 * quantity = J points, params = money, productCode = remark, extra = bill number.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", orderType);
		json.put("orderId", String.valueOf(balance));
		json.put("gameId", Texts.time(time));
		json.put("amount", kind);
		json.put("quantity", jpoint);
		json.put("params", amountText);
		json.put("productCode", remark);
		json.put("extra", billNo);
		return json;
	}
}

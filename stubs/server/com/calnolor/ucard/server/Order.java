/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one order (bill) and the ORDER object replies carry.
 */
package com.calnolor.ucard.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * billStatus: 1 done, 0 processing (waiting for payment), -1 failed.
 */
public class Order {
	public String billNo;
	public Quote quote;
	/** Pay method: 2 J points, 3 UCard, 12-15 phone card, 16 debit card, 18 credit card. */
	public int saleType;
	public int status;
	public String dealNote = "";
	public String cardData = "";
	/** The paying member's id, 0 for none. */
	public long memberId;
	public long time;
	/** The UCard numbers that paid. */
	public List<String> cards = new ArrayList<String>();
	/** Payment service order (heepayInit): trade id and agent id, both numeric text. */
	public String tradeId = "";
	public int agentId;
	/** Quick pay of a bound bank card. */
	public String authUid = "";
	public String tokenId = "";
	public String agentBillId = "";
	public String smsCode = "";
	public String payAmount = "";

	public boolean isPending() {
		return status == 0;
	}

	/**
	 * The ORDER object read by RechargeResultActivity, UCardRechargeDetailActivity,
	 * MemberJPointRechargeActivity and the complaint screens.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("billStatus", status);
		json.put("billNo", billNo);
		json.put("dealNote", dealNote);
		if (cardData.length() > 0) {
			json.put("cardData", cardData);
		}
		if (agentBillId.length() > 0) {
			json.put("agent_bill_id", agentBillId);
		} else if (tradeId.length() > 0) {
			json.put("agent_bill_id", tradeId);
		}
		if (payAmount.length() > 0) {
			json.put("pay_amt", payAmount);
		}
		return json;
	}

	/**
	 * The quick-pay view of the order (shortPayQuery): the ORDER keys plus the order's own facts.
	 */
	public JSONObject toDetailJson() throws JSONException {
		JSONObject json = toJson();
		json.put("agent_bill_id", agentBillId.length() > 0 ? agentBillId : tradeId);
		json.put("hy_auth_uid", authUid);
		json.put("goods_name", quote.productName);
		json.put("charge_account", quote.chargeAccount);
		json.put("total_amt", Texts.money(quote.salePrice));
		json.put("jpoint", quote.jpoint);
		json.put("saleType", saleType);
		json.put("billTime", Texts.time(time));
		return json;
	}
}

/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one UCard (骏卡) and its J points.
 */
package com.calnolor.ucard.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 16-digit card with a password and J points. state is the card's own state (1 normal, 3
 * frozen); the Status the query shows is computed from it and the points left.
 */
public class UCard {
	public String number;
	public String password;
	public int total;
	public int remain;
	public int locked;
	public int usedCount;
	/** 0 a real (printed) card, 1 a virtual one. */
	public int style;
	public int tableType;
	public int state;
	public List<CardTrade> trades = new ArrayList<CardTrade>();

	public static UCard fromSeed(JSONObject seed) {
		UCard card = new UCard();
		card.number = seed.optString("no");
		card.password = seed.optString("pwd");
		card.total = seed.optInt("total");
		card.remain = seed.optInt("remain", card.total);
		card.usedCount = seed.optInt("usedCount");
		card.style = seed.optInt("style");
		card.tableType = seed.optInt("tableType", 7);
		card.state = seed.optInt("state", 1);
		JSONArray rows = seed.optJSONArray("trades");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			card.trades.add(CardTrade.fromSeed(rows.optJSONObject(i)));
		}
		return card;
	}

	/**
	 * 1 usable, 2 used up, else the card's own state (3 frozen). The app calls a card usable when
	 * Status is 1 and CardTableType 7.
	 */
	public int getStatus() {
		if (state != 1) {
			return state;
		}
		return remain > 0 ? 1 : 2;
	}

	public boolean isUsable() {
		return getStatus() == 1 && tableType == 7;
	}

	/**
	 * Never used: no trade yet and all its points left.
	 */
	public boolean isUnused() {
		return usedCount == 0 && remain == total;
	}

	/**
	 * The card as the query screens read it (UcardQueryResultActivity, UcardQueryHistoryActivity,
	 * UcardQueryDetailActivity), trades newest first.
	 */
	public JSONObject toQueryJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("UCardNumber", number);
		json.put("TotalJPoint", String.valueOf(total));
		json.put("RemainJPoint", String.valueOf(remain));
		json.put("LockJPoint", locked);
		json.put("UsedCount", usedCount);
		json.put("CardStyle", style);
		json.put("Status", getStatus());
		json.put("CardTableType", tableType);
		JSONArray rows = new JSONArray();
		for (int i = trades.size() - 1; i >= 0; i--) {
			rows.put(trades.get(i).toJson());
		}
		json.put("trades", rows);
		return json;
	}
}

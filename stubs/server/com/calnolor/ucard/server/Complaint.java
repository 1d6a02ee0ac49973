/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one complaint (投诉) and its state.
 */
package com.calnolor.ucard.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * billNo is the complaint's own number; tradeBillNo the bill complained about (bill complaints
 * only). status: 0 being handled, 1 answered, -1 refused.
 */
public class Complaint {
	public String billNo;
	/** "bill", "ucard", "account" or "scratch". */
	public String kind;
	public String tradeBillNo = "";
	public String mobile = "";
	public String subject = "";
	public long memberId;
	public int status;
	public String dealNote;
	public long time;
	/** The request as sent, without passwords and photo. */
	public JSONObject params;

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("billStatus", status);
		json.put("billNo", billNo);
		json.put("dealNote", dealNote);
		if (tradeBillNo.length() > 0) {
			json.put("tradeBillNo", tradeBillNo);
		}
		json.put("time", Texts.time(time));
		return json;
	}
}

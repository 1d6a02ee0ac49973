/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one award row of a member.
 */
package com.calnolor.ucard.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status: -1 cancelled, 0 waiting to be taken, 1 being processed, 2 taken.
 */
public class AwardRecord {
	public long id;
	public int jpoint;
	public long time;
	public int status;

	/**
	 * The row as the app's AwardRecord reads it: id, type (the J points), data (time text), status.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", jpoint);
		json.put("data", Texts.time(time));
		json.put("status", status);
		return json;
	}
}

package com.jalvatia.response;

import org.json.JSONObject;

/**
 * One offer wall task and the coins it gives.
 */
public class TaskInfo {
	private final String id;
	private final String title;
	private final int coins;

	TaskInfo(JSONObject json) {
		// Missing keys give an empty id or title and 0 coins instead of failing.
		id = json.optString("id");
		title = json.optString("title");
		coins = json.optInt("coins");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCoins() {
		return coins;
	}
}

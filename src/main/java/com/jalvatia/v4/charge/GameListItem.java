/*
 * Holds one entry of the game charge list: id, name, prompt, letter index, type, hot flag and a
 * public order position. Entries come from GameChargeList parsing or from the copy constructor,
 * are compared for sorting by compareByLetters, and become JSON text through toString.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;

public final class GameListItem {
	private String id;
	private String name;
	private String prompt;
	private String letters;
	private int type;
	public int order;
	private boolean hot;

	public GameListItem() {
	}

	public GameListItem(String id, String name, String prompt, String letters, int type, boolean hot) {
		this.id = id;
		this.name = name;
		this.prompt = prompt;
		this.letters = letters;
		this.type = type;
		this.hot = hot;
	}

	/**
	 * Copies every field, order included.
	 */
	public GameListItem(GameListItem item) {
		this.id = item.id;
		this.name = item.name;
		this.prompt = item.prompt;
		this.letters = item.letters;
		this.type = item.type;
		this.order = item.order;
		this.hot = item.hot;
	}

	private JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("id", id);
			json.put("name", name);
			json.put("prompt", prompt);
			json.put("letters", letters);
			json.put("type", type);
			// hot is written as 1 or 0, matching parseItems, which treats any nonzero value as
			// hot.
			json.put("hot", hot ? 1 : 0);
			json.put("order", order);
		} catch (Exception e) {
			Log.e("GameListItem.getJson", ExceptionLog.stackTraceToString(e));
			json = null;
		}

		return json;
	}

	/**
	 * Empty letters sort before non-empty ones; otherwise the first characters are compared by
	 * char value, and equal ones fall back to a case-insensitive name comparison. Example: letters
	 * "B" against letters "A" returns 1 without looking at the names. Both letters values must be
	 * non-null, and when they tie, both names must be non-null too.
	 */
	public final int compareByLetters(GameListItem item) {
		int returnValue = 0;

		if (this.letters.length() > 0) {
			if (item.letters.length() == 0) {
				return 1;
			}

			char ch1 = this.letters.charAt(0);
			char ch2 = item.letters.charAt(0);

			if (ch1 > ch2) {
				return 1;
			} else if (ch1 < ch2) {
				return -1;
			}
		} else if (item.letters.length() > 0) {
			return -1;
		}

		returnValue = name.compareToIgnoreCase(item.name);

		return returnValue;
	}

	// Getters

	/**
	 * 获得游戏代码
	 * 
	 * @return 游戏代码
	 */
	public final String getId() {
		return id;
	}

	/**
	 * 设置字母索引
	 * 
	 * @param index
	 *            字母索引
	 */
	public final void setLetters(String index) {
		// Stores the index uppercased; the constructors keep letters exactly as given.
		letters = index.toUpperCase();
	}

	/**
	 * 获得游戏名称
	 * 
	 * @return 游戏名称
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 获得充值提示
	 * 
	 * @return 充值提示
	 */
	public final String getPrompt() {
		return prompt;
	}

	/**
	 * 获得游戏字母索引
	 * 
	 * @return 字母索引
	 */
	public final String getLetters() {
		return letters;
	}

	/**
	 * 获得充值类型
	 * 
	 * @return 充值类型
	 */
	public final int getType() {
		return type;
	}

	/**
	 * To String
	 */
	@Override
	public final String toString() {
		return this.toJson().toString();
	}
}

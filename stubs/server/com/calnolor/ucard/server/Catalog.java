/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the catalogue read from /data.json on the class path.
 */
package com.calnolor.ucard.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Games with products and inputs, QQ products, phone prices and number prefixes, provinces, pay
 * methods, shops, UCards and seeds. Read-only after loading.
 */
public class Catalog {
	private final JSONObject root;

	public Catalog(JSONObject root) {
		this.root = root;
	}

	public static Catalog load() throws IOException, JSONException {
		InputStream in = Catalog.class.getResourceAsStream("/data.json");
		if (in == null) {
			throw new IOException("data.json is not on the class path");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return new Catalog(new JSONObject(new String(out.toByteArray(), "UTF-8")));
	}

	public JSONObject getVersion() {
		return root.optJSONObject("version");
	}

	public JSONObject getNewMember() {
		return root.optJSONObject("newMember");
	}

	public JSONArray getAwardSeeds() {
		return array("awardSeeds");
	}

	public JSONArray getOfferWalls() {
		return array("offerWalls");
	}

	public JSONArray getGames() {
		return array("games");
	}

	public JSONArray getQqItems() {
		return array("qq");
	}

	public JSONObject getPhone() {
		return root.optJSONObject("phone");
	}

	public JSONArray getPayMethods() {
		return array("payMethods");
	}

	public JSONArray getPhoneCards() {
		return array("phoneCards");
	}

	public JSONArray getUCards() {
		return array("ucards");
	}

	public JSONArray getShops() {
		return array("shops");
	}

	public int getNearbyLimit() {
		return root.optInt("nearbyLimit", 20);
	}

	/**
	 * The ad SDKs' section: "escore", "jalvatia", "zkmm".
	 */
	public JSONObject getAds() {
		JSONObject ads = root.optJSONObject("ads");
		return ads == null ? new JSONObject() : ads;
	}

	private JSONArray array(String key) {
		JSONArray array = root.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * The game whose id, or else whose name, is the given text; null for none.
	 */
	public JSONObject findGame(String idOrName) {
		JSONArray games = getGames();
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.optJSONObject(i);
			if (game.optString("id").equals(idOrName)) {
				return game;
			}
		}
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.optJSONObject(i);
			if (game.optString("name").equals(idOrName)) {
				return game;
			}
		}
		return null;
	}

	public JSONObject findProduct(JSONObject game, String code) {
		JSONArray products = game.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject product = products.optJSONObject(i);
			if (product.optString("code").equals(code)) {
				return product;
			}
		}
		return null;
	}

	/**
	 * True when one of the game's inputs has the given target.
	 */
	public boolean hasInput(JSONObject game, String target) {
		JSONArray inputs = game.optJSONArray("inputs");
		for (int i = 0; inputs != null && i < inputs.length(); i++) {
			if (target.equals(inputs.optJSONObject(i).optString("target"))) {
				return true;
			}
		}
		return false;
	}

	public JSONObject findQq(String code) {
		JSONArray items = getQqItems();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item.optString("code").equals(code)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * True when the amount is one of the comma list's numbers.
	 */
	public static boolean listContains(String commaList, int amount) {
		String[] values = commaList.split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].trim().equals(String.valueOf(amount))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The operator of a mobile number by its first three digits: 1 移动, 2 联通, 3 电信, 0 unknown.
	 */
	public int operatorOf(String mobile) {
		JSONObject operators = getPhone().optJSONObject("operators");
		String prefix = mobile.substring(0, 3);
		for (int type = 1; type <= 3; type++) {
			String list = operators.optString(String.valueOf(type), "");
			if (("," + list + ",").indexOf("," + prefix + ",") >= 0) {
				return type;
			}
		}
		return 0;
	}

	public static String operatorName(int operator) {
		if (operator == 1) {
			return "移动";
		}
		if (operator == 2) {
			return "联通";
		}
		return "电信";
	}

	/**
	 * The province code of a mobile number: its seven-digit segment when listed, else the table
	 * indexed by the fourth digit.
	 */
	public int provinceOf(String mobile) {
		JSONObject phone = getPhone();
		JSONObject segments = phone.optJSONObject("segments");
		String segment = mobile.substring(0, 7);
		if (segments != null && segments.has(segment)) {
			return segments.optInt(segment);
		}
		JSONArray fallback = phone.optJSONArray("fallbackByFourthDigit");
		int digit = mobile.charAt(3) - '0';
		return fallback.optInt(digit, 2);
	}

	public String provinceName(int id) {
		JSONObject provinces = root.optJSONObject("provinces");
		return provinces.optString(String.valueOf(id), "全国");
	}

	/**
	 * The phone card of the given type and number, or null.
	 */
	public JSONObject findPhoneCard(int type, String number) {
		JSONArray cards = getPhoneCards();
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.optJSONObject(i);
			if (card.optInt("type") == type && card.optString("no").equals(number)) {
				return card;
			}
		}
		return null;
	}
}

/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the catalogue actions (version, lists, products, game inputs, phone
 * location, nearby shops).
 */
package com.calnolor.ucard.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogArea implements ApiArea {
	private static final String[] PRODUCT_KEYS = { "games", "regions", "servers", "regionsAsyncGet",
			"serversAsyncGet" };

	private final Store store;
	private final Catalog catalog;

	public CatalogArea(Store store) {
		this.store = store;
		this.catalog = store.catalog;
	}

	public String[] getActions() {
		return new String[] { "version", "gameList", "qqList", "mobileList", "productList", "regions",
				"servers", "roles", "phoneLocation", "nearbyShops" };
	}

	public Object handle(String action, ApiRequest request) throws Exception {
		if ("version".equals(action)) {
			return version(request);
		} else if ("gameList".equals(action)) {
			return listReply(request, "list", gameList());
		} else if ("qqList".equals(action)) {
			return listReply(request, "items", qqList());
		} else if ("mobileList".equals(action)) {
			return listReply(request, "prices", catalog.getPhone().optString("prices"));
		} else if ("productList".equals(action)) {
			return productList(request);
		} else if ("regions".equals(action)) {
			return regions(request);
		} else if ("servers".equals(action)) {
			return servers(request);
		} else if ("roles".equals(action)) {
			return roles(request);
		} else if ("phoneLocation".equals(action)) {
			return phoneLocation(request);
		} else if ("nearbyShops".equals(action)) {
			return nearbyShops(request);
		}
		throw new ApiException("未知请求");
	}

	/**
	 * The version numbers of data.json; downloadUrl points at this server's own APK route.
	 */
	private Object version(ApiRequest request) throws Exception {
		JSONObject source = catalog.getVersion();
		JSONObject data = new JSONObject();
		data.put("versionCode", source.optInt("versionCode"));
		data.put("versionName", source.optString("versionName"));
		data.put("updateType", source.optInt("updateType"));
		data.put("updateFlag", source.optInt("updateFlag"));
		data.put("downloadUrl", request.baseUrl + "download/ucard_android.apk");
		data.put("latestVersion", source.optInt("latestVersion"));
		data.put("forceVersionCode", source.optInt("forceVersionCode", -1));
		data.put("optionalVersionCode", source.optInt("optionalVersionCode", -1));
		data.put("extra", source.optString("extra"));
		return data;
	}

	private JSONArray gameList() throws Exception {
		JSONArray games = catalog.getGames();
		JSONArray list = new JSONArray();
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.optJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("id", game.optString("id"));
			item.put("name", game.optString("name"));
			item.put("prompt", game.optString("prompt"));
			item.put("type", game.optInt("type", 1));
			item.put("hot", game.optInt("hot"));
			item.put("order", game.optInt("order", i + 1));
			item.put("letters", game.optString("letters"));
			list.put(item);
		}
		return list;
	}

	private JSONArray qqList() throws Exception {
		JSONArray source = catalog.getQqItems();
		JSONArray items = new JSONArray();
		for (int i = 0; i < source.length(); i++) {
			JSONObject qq = source.optJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("code", qq.optString("code"));
			item.put("name", qq.optString("name"));
			item.put("prices", qq.optString("prices"));
			item.put("unit", qq.optString("unit"));
			items.put(item);
		}
		return items;
	}

	/**
	 * {md5} -> {md5, key: value}. md5 is the MD5 of the value's JSON text (what the client computes
	 * when md5 is absent). When the request's md5 is the current one, the value is left empty ([]
	 * or "") so the client keeps its cache.
	 */
	private Object listReply(ApiRequest request, String key, Object value) throws Exception {
		String text = value.toString();
		String md5 = Texts.md5(text);
		JSONObject data = new JSONObject();
		data.put("md5", md5);
		if (md5.equals(request.text("md5"))) {
			data.put(key, value instanceof JSONArray ? (Object) new JSONArray() : (Object) "");
		} else {
			data.put(key, value);
		}
		return data;
	}

	/**
	 * {id: game id (or name)} -> {prices, inputs, and where the game has them: games, regions,
	 * servers, regionsAsyncGet, serversAsyncGet}.
	 */
	private Object productList(ApiRequest request) throws Exception {
		String id = request.required("id", "请选择游戏");
		JSONObject game = catalog.findGame(id);
		if (game == null) {
			throw new ApiException("游戏不存在：" + id);
		}
		JSONObject data = new JSONObject();
		JSONArray products = game.optJSONArray("products");
		JSONArray prices = new JSONArray();
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject product = products.optJSONObject(i);
			JSONObject price = new JSONObject();
			price.put("type", product.optInt("type"));
			price.put("jpoint", product.optInt("jpoint"));
			price.put("code", product.optString("code"));
			price.put("name", product.optString("name"));
			price.put("price", product.optString("price"));
			price.put("salePrice", product.optString("salePrice"));
			prices.put(price);
		}
		data.put("id", game.optString("id"));
		data.put("name", game.optString("name"));
		data.put("prices", prices);
		JSONArray inputs = game.optJSONArray("inputs");
		data.put("inputs", inputs == null ? new JSONArray() : inputs);
		for (int i = 0; i < PRODUCT_KEYS.length; i++) {
			if (game.has(PRODUCT_KEYS[i])) {
				data.put(PRODUCT_KEYS[i], game.get(PRODUCT_KEYS[i]));
			}
		}
		return data;
	}

	/**
	 * {ccode: game id, gvalue: the chosen game's value} -> {regions, serversAsyncGet}.
	 */
	private Object regions(ApiRequest request) throws Exception {
		JSONObject game = requireGame(request, "ccode");
		String value = request.required("gvalue", "请选择游戏");
		JSONObject byGame = game.optJSONObject("gameRegions");
		JSONObject entry = byGame == null ? null : byGame.optJSONObject(value);
		if (entry == null) {
			throw new ApiException("没有找到该游戏的游戏区：" + value);
		}
		JSONObject data = new JSONObject();
		data.put("regions", entry.optJSONArray("regions"));
		data.put("serversAsyncGet", entry.optInt("serversAsyncGet"));
		return data;
	}

	/**
	 * {RegionCode, id: game id} -> {servers}.
	 */
	private Object servers(ApiRequest request) throws Exception {
		JSONObject game = requireGame(request, "id");
		String region = request.required("RegionCode", "请选择游戏区");
		JSONObject byRegion = game.optJSONObject("regionServers");
		JSONArray servers = byRegion == null ? null : byRegion.optJSONArray(region);
		if (servers == null) {
			throw new ApiException("没有找到该区的服务器：" + region);
		}
		JSONObject data = new JSONObject();
		data.put("servers", servers);
		return data;
	}

	/**
	 * {RegionCode, ServerCode, GameCode, UserAccount, id} -> {roles}: the roles the account has on
	 * that server; empty when it has none.
	 */
	private Object roles(ApiRequest request) throws Exception {
		JSONObject game = requireGame(request, "id");
		String server = request.required("ServerCode", "请选择服务器");
		String account = request.text("UserAccount");
		if (account.length() == 0 || "null".equals(account)) {
			throw new ApiException("请填写游戏账号");
		}
		JSONArray known = game.optJSONArray("roles");
		JSONArray roles = new JSONArray();
		for (int i = 0; known != null && i < known.length(); i++) {
			JSONObject entry = known.optJSONObject(i);
			if (entry.optString("account").equalsIgnoreCase(account) && entry.optString("server").equals(server)) {
				roles = entry.optJSONArray("roles");
			}
		}
		JSONObject data = new JSONObject();
		data.put("roles", roles);
		return data;
	}

	private JSONObject requireGame(ApiRequest request, String key) throws ApiException {
		String id = request.required(key, "请选择游戏");
		JSONObject game = catalog.findGame(id);
		if (game == null) {
			throw new ApiException("游戏不存在：" + id);
		}
		return game;
	}

	/**
	 * {mob, chargeAmt} -> {MobileType 1-3, ProvinceID, ProvinceName, RetailJPoint, SalePrice,
	 * ChargeAmt}, from the number's prefix and the operator's discount.
	 */
	private Object phoneLocation(ApiRequest request) throws Exception {
		Pricing.checkMobile(request.text("mob"));
		JSONObject order = new JSONObject();
		order.put("type", "phone");
		order.put("mob", request.text("mob"));
		order.put("chargeAmt", request.integer("chargeAmt", 0));
		Quote quote = Pricing.quote(catalog, new ApiRequest(order, request.baseUrl));
		JSONObject data = new JSONObject();
		data.put("MobileType", quote.operator);
		data.put("ProvinceID", quote.provinceId);
		data.put("ProvinceName", quote.provinceName);
		data.put("RetailJPoint", quote.jpoint);
		data.put("SalePrice", Texts.money(quote.salePrice));
		data.put("ChargeAmt", quote.faceAmount);
		return data;
	}

	/**
	 * {lat, lon} -> {lists: shops nearest first, each with its distance as text}.
	 */
	private Object nearbyShops(ApiRequest request) throws Exception {
		double lat = request.number("lat", "无法获取当前位置");
		double lon = request.number("lon", "无法获取当前位置");
		if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
			throw new ApiException("无效的位置：" + lat + "," + lon);
		}
		JSONArray shops = catalog.getShops();
		List<ShopDistance> found = new ArrayList<ShopDistance>();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.optJSONObject(i);
			double meters = ShopDistance.haversine(lat, lon, shop.optDouble("lat"), shop.optDouble("lon"));
			found.add(new ShopDistance(shop, meters));
		}
		Collections.sort(found);
		JSONArray lists = new JSONArray();
		int limit = Math.min(found.size(), catalog.getNearbyLimit());
		for (int i = 0; i < limit; i++) {
			ShopDistance item = found.get(i);
			JSONObject row = new JSONObject();
			row.put("lat", item.shop.optDouble("lat"));
			row.put("lon", item.shop.optDouble("lon"));
			row.put("name", item.shop.optString("name"));
			row.put("mobile", item.shop.optString("mobile"));
			row.put("phone", item.shop.optString("phone"));
			row.put("addr", item.shop.optString("addr"));
			row.put("distance", ShopDistance.text(item.meters));
			lists.put(row);
		}
		JSONObject data = new JSONObject();
		data.put("lists", lists);
		return data;
	}
}

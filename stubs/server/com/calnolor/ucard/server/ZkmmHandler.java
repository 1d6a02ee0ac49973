/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the ZKMM offer wall's service (com.zallenex.ui), under /zkmm/.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET routes, each with the app's pid and key (the app on a device): init (tradeRatio,
 * maxshows), offers (the offers, each with its page), offer?id (an offer's page), complete?id
 * (does the offer: its points, once), points (the key's points), spend?points (takes them off
 * when there are enough; the points left either way). Offers come from data.json ads.zkmm.
 */
public class ZkmmHandler implements HttpHandler {
	private static final String PREFIX = "/zkmm/";

	private final JSONObject data;
	private final int port;
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private final Set<String> done = new HashSet<String>();

	public ZkmmHandler(JSONObject data, int port) {
		this.data = data;
		this.port = port;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
		Map<String, String> params = HttpUtil.readParams(exchange);
		String key = params.containsKey("key") ? params.get("key") : "";
		String base = HttpUtil.baseUrl(exchange, port);
		try {
			synchronized (this) {
				JSONObject reply = new JSONObject();
				int balance = points.containsKey(key) ? points.get(key) : 0;
				if ("init".equals(action)) {
					reply.put("tradeRatio", data.getString("tradeRatio"));
					reply.put("maxshows", data.getString("maxshows"));
				} else if ("offers".equals(action)) {
					JSONArray offers = new JSONArray();
					JSONArray all = data.getJSONArray("offers");
					for (int i = 0; i < all.length(); i++) {
						JSONObject offer = new JSONObject(all.getJSONObject(i).toString());
						offer.put("url", base + "zkmm/offer?id=" + offer.getString("id") + "&key=" + HttpUtil.encode(key));
						offers.put(offer);
					}
					reply.put("offers", offers);
				} else if ("points".equals(action)) {
					reply.put("points", balance);
				} else if ("spend".equals(action)) {
					int spent = toInt(params.get("points"));
					boolean enough = spent > 0 && spent <= balance;
					if (enough) {
						points.put(key, balance - spent);
					}
					reply.put("ok", enough);
					reply.put("points", points.containsKey(key) ? points.get(key) : 0);
				} else if ("offer".equals(action) || "complete".equals(action)) {
					HttpUtil.sendText(exchange, 200, "text/html", page(action, params.get("id"), key, balance, base));
					return;
				} else {
					HttpUtil.sendText(exchange, 404, "text/plain", "not found: " + path);
					return;
				}
				HttpUtil.sendText(exchange, 200, "application/json", reply.toString());
			}
		} catch (JSONException e) {
			HttpUtil.sendText(exchange, 500, "text/plain", "data.json ads.zkmm: " + e.getMessage());
		}
	}

	private String page(String action, String id, String key, int balance, String base) throws JSONException {
		JSONObject offer = null;
		JSONArray all = data.getJSONArray("offers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				offer = all.getJSONObject(i);
			}
		}
		String body;
		if (offer == null) {
			body = "<p>没有这个任务</p>";
		} else if ("complete".equals(action) && !done.contains(key + "/" + id)) {
			done.add(key + "/" + id);
			points.put(key, balance + offer.getInt("points"));
			body = "<p>任务完成，获得 " + offer.getInt("points") + " 积分，当前积分 " + points.get(key) + "</p>";
		} else if (done.contains(key + "/" + id)) {
			body = "<p>" + offer.getString("title") + "：已完成</p>";
		} else {
			body = "<h3>" + offer.getString("title") + "</h3><p>完成可得 " + offer.getInt("points")
					+ " 积分</p><p><a href=\"" + base + "zkmm/complete?id=" + id + "&key=" + HttpUtil.encode(key)
					+ "\">完成任务</a></p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分墙</title></head><body>" + body
				+ "</body></html>";
	}

	private static int toInt(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

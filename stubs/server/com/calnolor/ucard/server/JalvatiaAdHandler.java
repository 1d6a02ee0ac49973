/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the jalvatia ad SDK's service, under /jalvatia/.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET routes: ad?adtype&pubid&appv&evt (the ad of that type: {"result": true, "ver": 1, "datas":
 * [{"ad", "url", "cache", "refresh", "config", "predown"}]}, or {"result": false, "err": 1006};
 * type 6 is the points wall's task data), task (the points wall's tasks and coins), page?adid
 * (an ad's page), inner?ty|intent (the house ad), report (an ad event: kept, answered "ok"),
 * reports?pid (the events kept for a publisher, a JSON array of their queries). Ads come from
 * data.json ads.jalvatia.
 */
public class JalvatiaAdHandler implements HttpHandler {
	private static final String PREFIX = "/jalvatia/";

	private final JSONObject data;
	private final int port;
	private final List<String> reports = new ArrayList<String>();

	public JalvatiaAdHandler(JSONObject data, int port) {
		this.data = data;
		this.port = port;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
		Map<String, String> params = HttpUtil.readParams(exchange);
		String base = HttpUtil.baseUrl(exchange, port);
		try {
			synchronized (this) {
				if ("ad".equals(action)) {
					HttpUtil.sendText(exchange, 200, "application/json", ad(params, base).toString());
				} else if ("task".equals(action)) {
					JSONObject reply = new JSONObject();
					reply.put("result", true);
					reply.put("tasks", data.getJSONArray("tasks"));
					HttpUtil.sendText(exchange, 200, "application/json", reply.toString());
				} else if ("page".equals(action) || "inner".equals(action)) {
					String page = "page".equals(action) ? page(params.get("adid"), base) : inner(params);
					HttpUtil.sendText(exchange, page == null ? 404 : 200, "text/html",
							page == null ? "no ad " + params.get("adid") : page);
				} else if ("report".equals(action)) {
					reports.add(exchange.getRequestURI().getRawQuery());
					HttpUtil.sendText(exchange, 200, "text/plain", "ok");
				} else if ("reports".equals(action)) {
					JSONArray kept = new JSONArray();
					for (int i = 0; i < reports.size(); i++) {
						if (("&" + reports.get(i)).contains("&pid=" + params.get("pid") + "&")) {
							kept.put(reports.get(i));
						}
					}
					HttpUtil.sendText(exchange, 200, "application/json", kept.toString());
				} else {
					HttpUtil.sendText(exchange, 404, "text/plain", "not found: " + path);
				}
			}
		} catch (JSONException e) {
			HttpUtil.sendText(exchange, 500, "text/plain", "data.json ads.jalvatia: " + e.getMessage());
		}
	}

	private JSONObject ad(Map<String, String> params, String base) throws JSONException {
		int adType = toInt(params.get("adtype"));
		JSONObject reply = new JSONObject();
		reply.put("ver", 1);
		JSONObject entry = new JSONObject();
		if (adType == 6) {
			JSONArray tasks = data.getJSONArray("tasks");
			int coins = 0;
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < tasks.length(); i++) {
				coins += tasks.getJSONObject(i).getInt("coins");
				ids.append(i == 0 ? "" : ",").append(tasks.getJSONObject(i).getString("id"));
			}
			entry.put("ad", "count=" + tasks.length() + "&coins=" + coins + "&ids=" + ids);
		} else {
			JSONObject ad = find(adType);
			if (ad == null) {
				reply.put("result", false);
				reply.put("err", 1006);
				return reply;
			}
			entry.put("ad", "adid=" + ad.getString("adid") + "&adtype=" + adType);
			entry.put("url", base + "jalvatia/page?adid=" + ad.getString("adid"));
			entry.put("cache", 3600);
			entry.put("refresh", 30);
			JSONObject config = new JSONObject();
			config.put("innerAd", "1");
			config.put("bannerMoreGame", "1");
			config.put("buttonMoreGame", "1");
			entry.put("config", config);
			JSONArray predown = new JSONArray();
			JSONArray ads = data.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject item = ads.getJSONObject(i);
				if (item.getBoolean("predown") && item.getInt("adtype") == adType) {
					JSONObject pre = new JSONObject();
					pre.put("adid", item.getString("adid"));
					pre.put("adtype", adType);
					pre.put("url", base + "adfiles/pre" + item.getString("adid") + (adType == 1 ? "_640x100" : "_480x640") + ".png");
					pre.put("pkg", item.getString("pkg"));
					pre.put("banner", adType == 1);
					predown.put(pre);
				}
			}
			entry.put("predown", predown);
		}
		reply.put("result", true);
		reply.put("datas", new JSONArray().put(entry));
		return reply;
	}

	private String page(String adId, String base) throws JSONException {
		JSONArray ads = data.getJSONArray("ads");
		JSONObject ad = null;
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getString("adid").equals(adId)) {
				ad = ads.getJSONObject(i);
			}
		}
		if (ad == null) {
			return null;
		}
		StringBuilder body = new StringBuilder("<h3>" + ad.getString("title") + "</h3>");
		if (ad.getInt("adtype") == 5) {
			JSONArray tasks = data.getJSONArray("tasks");
			body.append("<ul>");
			for (int i = 0; i < tasks.length(); i++) {
				body.append("<li>").append(tasks.getJSONObject(i).getString("title")).append(" +")
						.append(tasks.getJSONObject(i).getInt("coins")).append(" 金币</li>");
			}
			body.append("</ul>");
		} else if (ad.getInt("adtype") == 3) {
			body.append("<p id=\"state\"></p><ul>");
			for (int i = 0; i < ads.length(); i++) {
				body.append("<li>").append(ads.getJSONObject(i).getString("title")).append(" <a href=\"").append(base)
						.append("adfiles/").append(ads.getJSONObject(i).getString("pkg")).append(".apk\">下载</a></li>");
			}
			body.append("</ul><script>function setButton(s){document.getElementById('state').innerText=")
					.append("decodeURIComponent(s);}</script>");
		} else {
			body.append("<p><a href=\"").append(base).append("adfiles/").append(ad.getString("pkg"))
					.append(".apk\">立即下载</a></p>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ad.getString("title")
				+ "</title></head><body>" + body + "</body></html>";
	}

	private static String inner(Map<String, String> params) {
		String which = params.containsKey("intent") ? "intent " + params.get("intent") : "type " + params.get("ty");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>优卡</title></head><body>"
				+ "<p>优卡充值，方便快捷（" + which + "）</p></body></html>";
	}

	private JSONObject find(int adType) throws JSONException {
		JSONArray ads = data.getJSONArray("ads");
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getInt("adtype") == adType) {
				return ads.getJSONObject(i);
			}
		}
		return null;
	}

	private static int toInt(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

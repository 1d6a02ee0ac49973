/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: POST /api/{action}, JSON in, the envelope {"ok","msg","data"} out.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each action to the area that names it. Always answers HTTP 200; a refusal, an unknown
 * action or a body that is not a JSON object answers ok:false with a message.
 */
public class ApiHandler implements HttpHandler {
	private static final String PREFIX = "/api/";

	private final Store store;
	private final int port;
	private final Map<String, ApiArea> areas = new HashMap<String, ApiArea>();

	public ApiHandler(Store store, int port) {
		this.store = store;
		this.port = port;
	}

	public void addArea(ApiArea area) {
		String[] actions = area.getActions();
		for (int i = 0; i < actions.length; i++) {
			areas.put(actions[i], area);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
		String body = HttpUtil.readBody(exchange);
		JSONObject reply;
		try {
			reply = answer(action, body, HttpUtil.baseUrl(exchange, port));
		} catch (JSONException e) {
			reply = new JSONObject();
		}
		HttpUtil.sendText(exchange, 200, "application/json", reply.toString());
	}

	private JSONObject answer(String action, String body, String baseUrl) throws JSONException {
		ApiArea area = areas.get(action);
		if (area == null) {
			return envelope(false, "未知请求", null);
		}
		JSONObject json;
		try {
			json = body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
		} catch (JSONException e) {
			return envelope(false, "请求数据格式错误", null);
		}
		ApiRequest request = new ApiRequest(json, baseUrl);
		try {
			Object data;
			synchronized (store) {
				data = area.handle(action, request);
			}
			return envelope(true, request.getMessage(), data);
		} catch (ApiException e) {
			return envelope(false, e.getMessage(), null);
		} catch (Exception e) {
			System.err.println("UCard stub server: " + action + " failed");
			e.printStackTrace();
			return envelope(false, "服务器处理出错：" + e, null);
		}
	}

	private static JSONObject envelope(boolean ok, String message, Object data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("ok", ok);
		reply.put("msg", message == null ? "" : message);
		reply.put("data", data == null ? JSONObject.NULL : data);
		return reply;
	}
}

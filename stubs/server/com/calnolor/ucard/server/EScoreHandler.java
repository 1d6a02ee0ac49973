/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the offer SDK's service (com.ralvatro.offer), under /EScore_Service/.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs whose field "m" packs the query ("c" names the packing: base64), answered
 * {"status": "ok"|"error", "data": ...}:
 * visit/init.do (registers the device: uuid, sid, scoreUrl, plaqueShow), visit/page_adlistE.do
 * (a page of the ads of a page type; isSign "1" the sign-in ads; field isDp "1" the deep-task
 * ads), visit/notice.do (the device's deep tasks), visit/stat.do and visit/close.do (ad events: acknowledged),
 * score/query.do and score/consume.do (the device's points). GET pages: vm1/scorewall.html?uuid
 * (the score wall), vm1/task.do?uuid&id (does a task: ad id or deep step id), vm1/ad.html?id.
 * Ads come from data.json ads.escore; devices start with its newDeviceScore points.
 */
public class EScoreHandler implements HttpHandler {
	private static final String PREFIX = "/EScore_Service/";

	private final JSONObject data;
	private final int port;
	private final Map<String, EScoreDevice> devices = new HashMap<String, EScoreDevice>();

	public EScoreHandler(JSONObject data, int port) {
		this.data = data;
		this.port = port;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
		Map<String, String> params = HttpUtil.readParams(exchange);
		if ("base64".equals(params.get("c")) && params.containsKey("m")) {
			params.putAll(HttpUtil.parseQuery(new String(Base64.getDecoder().decode(params.get("m")), "UTF-8")));
		}
		String base = HttpUtil.baseUrl(exchange, port);
		try {
			synchronized (this) {
				if (action.startsWith("vm1/")) {
					String page = page(action, params, base);
					HttpUtil.sendText(exchange, page == null ? 404 : 200, "text/html",
							page == null ? "not found: " + path : page);
				} else {
					HttpUtil.sendText(exchange, 200, "application/json", answer(action, params, base).toString());
				}
			}
		} catch (JSONException e) {
			HttpUtil.sendText(exchange, 500, "text/plain", "data.json ads.escore: " + e.getMessage());
		}
	}

	private JSONObject answer(String action, Map<String, String> params, String base) throws JSONException {
		if ("visit/init.do".equals(action)) {
			String device = params.get("appId") + "/" + params.get("imei");
			String uuid = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
			if (!devices.containsKey(uuid)) {
				devices.put(uuid, new EScoreDevice(uuid, data.optInt("newDeviceScore")));
			}
			JSONObject init = new JSONObject();
			init.put("uuid", uuid);
			init.put("sid", Integer.toHexString((uuid + params.get("boot_time")).hashCode()));
			init.put("scoreUrl", data.getString("scoreUrl"));
			init.put("plaqueShow", data.getString("plaqueShow"));
			return reply(true, init);
		}
		if ("visit/stat.do".equals(action) || "visit/close.do".equals(action)) {
			return reply(true, new JSONObject());
		}
		EScoreDevice device = devices.get(params.get("uuid"));
		if (device == null) {
			return error("1001", "设备未注册，请先初始化");
		}
		if ("visit/page_adlistE.do".equals(action)) {
			return adList(params, base, device);
		}
		if ("visit/notice.do".equals(action)) {
			return deepTasks(params, base, device);
		}
		if ("score/query.do".equals(action)) {
			return score(device, "查询成功");
		}
		if ("score/consume.do".equals(action)) {
			int score = toInt(params.get("score"), 0);
			if (score <= 0) {
				return error("1002", "消耗的积分无效");
			}
			if (score > device.score) {
				return error("1003", "积分不足，当前积分 " + device.score);
			}
			device.score -= score;
			return score(device, "消耗成功");
		}
		return error("5001", "未知请求 " + action);
	}

	private JSONObject adList(Map<String, String> params, String base, EScoreDevice device) throws JSONException {
		int pageType = toInt(params.get("page_type"), 0);
		boolean sign = "1".equals(params.get("isSign"));
		boolean deep = "1".equals(params.get("isDp"));
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (hasType(item, pageType) && (!sign || item.optBoolean("sign"))
					&& (!deep || item.getJSONArray("deep").length() > 0)) {
				chosen.add(item);
			}
		}
		JSONObject page = page(chosen, params, base, pageType, device, "adList");
		JSONObject signState = new JSONObject();
		signState.put("sign_status", device.done.isEmpty() ? 0 : 1);
		page.put("sign", signState);
		return reply(true, page);
	}

	private JSONObject deepTasks(Map<String, String> params, String base, EScoreDevice device) throws JSONException {
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getJSONArray("deep").length() > 0) {
				chosen.add(items.getJSONObject(i));
			}
		}
		return reply(true, page(chosen, params, base, toInt(params.get("page_type"), 0), device, "recodeList"));
	}

	/**
	 * The page pageNo (from 1; -1 is 1) of pageSize (10 when not given) ads, with wallPage.
	 */
	private JSONObject page(List<JSONObject> chosen, Map<String, String> params, String base, int pageType,
			EScoreDevice device, String listName) throws JSONException {
		int size = toInt(params.get("pageSize"), 10) > 0 ? toInt(params.get("pageSize"), 10) : 10;
		int pageNo = Math.max(1, toInt(params.get("pageNo"), 1));
		JSONArray list = new JSONArray();
		for (int i = (pageNo - 1) * size; i < chosen.size() && i < pageNo * size; i++) {
			list.put(adJson(chosen.get(i), base, pageType, device));
		}
		JSONObject wallPage = new JSONObject();
		wallPage.put("pageNo", pageNo);
		wallPage.put("resultSize", chosen.size());
		wallPage.put("pageCount", (chosen.size() + size - 1) / size);
		JSONObject page = new JSONObject();
		page.put("wallPage", wallPage);
		page.put(listName, list);
		return page;
	}

	private JSONObject adJson(JSONObject item, String base, int pageType, EScoreDevice device) throws JSONException {
		int id = item.getInt("id");
		String pkg = item.getString("pkg");
		JSONArray img = item.getJSONArray("img");
		int adType = item.getInt("adType");
		JSONObject ad = new JSONObject();
		ad.put("id", id);
		ad.put("adv_id", item.getInt("adv"));
		ad.put("resourceSize", item.getInt("size"));
		ad.put("title", item.getString("title"));
		ad.put("resourceUrl", base + "adfiles/" + pkg + ".apk");
		ad.put("fileName", pkg + ".apk");
		ad.put("packageName", pkg);
		ad.put("page_type", pageType);
		ad.put("interval", item.getInt("interval"));
		ad.put("adimage_url", base + "adfiles/ad" + id + "_" + img.getInt(0) + "x" + img.getInt(1) + ".png");
		ad.put("adimage_width", img.getInt(0));
		ad.put("adimage_height", img.getInt(1));
		ad.put("ad_url", base + "EScore_Service/vm1/ad.html?id=" + id);
		ad.put("ad_type", adType);
		ad.put("resType", item.getInt("resType"));
		ad.put("words", item.getString("words"));
		ad.put("isDownload", adType == 0 || adType == 3 ? 1 : 0);
		ad.put("score_msg", device.done.contains(id) ? "已完成" : "完成任务送" + item.getInt("score") + "积分");
		JSONObject general = new JSONObject();
		general.put("wall_icon_Url", base + "adfiles/icon" + id + "_72x72.png");
		general.put("wall_left_first", item.getString("title"));
		general.put("wall_left_second", "大小：" + (item.getInt("size") / 1048576) + "MB");
		general.put("wall_left_third", item.getString("words"));
		general.put("wall_right", "+" + item.getInt("score"));
		general.put("wall_desc", item.getString("desc"));
		general.put("scoreUnit", "积分");
		ad.put("general", general);
		JSONArray steps = item.getJSONArray("deep");
		ad.put("is_deep_task", steps.length() > 0 ? 1 : 0);
		JSONArray tasks = new JSONArray();
		boolean next = true;
		for (int i = 0; i < steps.length(); i++) {
			int stepId = id * 10 + i + 1;
			boolean finished = device.done.contains(stepId);
			JSONObject task = new JSONObject();
			task.put("id", stepId);
			task.put("sign_day", i);
			task.put("sign_delay", i == 0 ? 0 : 1);
			task.put("task_description", steps.getJSONObject(i).getString("desc"));
			task.put("task_score", steps.getJSONObject(i).getInt("score"));
			task.put("step", i + 1);
			task.put("is_finish", finished ? 1 : 0);
			task.put("can_do", !finished && next ? 1 : 0);
			next = next && finished;
			tasks.put(task);
		}
		JSONObject job = new JSONObject();
		job.put("job_id", id * 10);
		job.put("tasks", tasks);
		ad.put("job", job);
		return ad;
	}

	private String page(String action, Map<String, String> params, String base) throws JSONException {
		EScoreDevice device = devices.get(params.get("uuid"));
		JSONArray items = data.getJSONArray("items");
		StringBuilder body = new StringBuilder();
		if ("vm1/ad.html".equals(action)) {
			JSONObject item = find(toInt(params.get("id"), 0));
			if (item == null) {
				return null;
			}
			body.append("<h3>").append(item.getString("title")).append("</h3><p>").append(item.getString("desc"))
					.append("</p><p><a href=\"").append(base).append("adfiles/").append(item.getString("pkg"))
					.append(".apk\">免费下载</a></p>");
		} else if (device == null) {
			body.append("<p>设备未注册，请返回后重新打开积分墙。</p>");
		} else if ("vm1/task.do".equals(action)) {
			int id = toInt(params.get("id"), 0);
			int earned = device.done.contains(id) ? 0 : taskScore(id);
			if (earned > 0) {
				device.done.add(id);
				device.score += earned;
			}
			body.append("<p>").append(earned > 0 ? "完成任务，获得 " + earned + " 积分" : "没有可做的任务")
					.append("，当前积分 ").append(device.score).append("</p><p><a href=\"").append(base)
					.append("EScore_Service/vm1/scorewall.html?uuid=").append(HttpUtil.encode(device.uuid))
					.append("\">返回积分墙</a></p>");
		} else if ("vm1/scorewall.html".equals(action)) {
			body.append("<h3>积分墙</h3><p>我的积分：").append(device.score).append("</p><ul>");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (hasType(item, 0)) {
					body.append("<li>").append(item.getString("title")).append("（").append(item.getString("desc"))
							.append("）+").append(item.getInt("score")).append(" 积分 ");
					if (device.done.contains(item.getInt("id"))) {
						body.append("已完成");
					} else {
						body.append("<a href=\"").append(base).append("EScore_Service/vm1/task.do?uuid=")
								.append(HttpUtil.encode(device.uuid)).append("&id=").append(item.getInt("id"))
								.append("\">完成任务</a>");
					}
					body.append("</li>");
				}
			}
			body.append("</ul>");
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分墙</title></head><body>" + body
				+ "</body></html>";
	}

	/**
	 * The points of a task: an ad's score, or a deep step's.
	 */
	private int taskScore(int id) throws JSONException {
		JSONObject item = find(id);
		if (item != null) {
			return item.getInt("score");
		}
		item = find(id / 10);
		int step = id % 10 - 1;
		if (item != null && step >= 0 && step < item.getJSONArray("deep").length()) {
			return item.getJSONArray("deep").getJSONObject(step).getInt("score");
		}
		return 0;
	}

	private JSONObject find(int id) throws JSONException {
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("id") == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean hasType(JSONObject item, int pageType) throws JSONException {
		JSONArray types = item.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getInt(i) == pageType) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject score(EScoreDevice device, String message) throws JSONException {
		JSONObject score = new JSONObject();
		score.put("score", device.score);
		score.put("message", message);
		return reply(true, score);
	}

	private static JSONObject error(String code, String message) throws JSONException {
		JSONObject error = new JSONObject();
		error.put("code", code);
		error.put("message", message);
		return reply(false, error);
	}

	private static JSONObject reply(boolean ok, JSONObject data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("status", ok ? "ok" : "error");
		reply.put("data", data);
		return reply;
	}

	private static int toInt(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}

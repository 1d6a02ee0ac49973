/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the complaint actions (bill, card, account and scratched-card complaints,
 * their results) and suggestions.
 */
package com.calnolor.ucard.server;

import java.util.Base64;

import org.json.JSONObject;

public class ComplaintArea implements ApiArea {
	private final Store store;

	public ComplaintArea(Store store) {
		this.store = store;
	}

	public String[] getActions() {
		return new String[] { "complaint", "accountComplaint", "scratchComplaint", "complaintResult",
				"suggestion" };
	}

	public Object handle(String action, ApiRequest request) throws Exception {
		if ("complaint".equals(action)) {
			return billComplaint(request);
		} else if ("accountComplaint".equals(action)) {
			return accountComplaint(request);
		} else if ("scratchComplaint".equals(action)) {
			return scratchComplaint(request);
		} else if ("complaintResult".equals(action)) {
			return complaintResult(request);
		} else if ("suggestion".equals(action)) {
			return suggestion(request);
		}
		throw new ApiException("未知请求");
	}

	/**
	 * A complaint about a bill (NewComplaintsActivity): {mob, tradeBillNo, ucardNo, note, ct,
	 * appeal, saleType 1|2, member keys for 2, pwd "a=b" for a card}. One pending complaint per
	 * bill. -> {billStatus 0, billNo (the complaint's), dealNote}.
	 */
	private Object billComplaint(ApiRequest request) throws Exception {
		String tradeBillNo = request.required("tradeBillNo", "请选择要投诉的单据");
		String mobile = request.required("mob", "请输入联系电话");
		request.required("note", "请输入投拆内容！");
		Order order = store.findOrder(tradeBillNo);
		Member member = null;
		if (request.integer("saleType", 0) == 2) {
			member = store.checkMember(request);
			if (order != null && order.memberId != 0 && order.memberId != member.accountId) {
				throw new ApiException("当前会员账号与单据不符");
			}
		}
		String pair = request.text("pwd");
		if (pair.length() > 0) {
			checkCardPair(pair, order);
		}
		if (store.findPendingComplaint("bill", tradeBillNo) != null) {
			throw new ApiException("投诉处理中，请耐心等候");
		}
		Complaint complaint = store.newComplaint("bill", withoutSecrets(request.json));
		complaint.subject = tradeBillNo;
		complaint.tradeBillNo = tradeBillNo;
		complaint.mobile = mobile;
		complaint.memberId = member == null ? 0 : member.accountId;
		if (order == null) {
			complaint.dealNote = "投诉已受理，单据 " + tradeBillNo + " 正在核查中，请耐心等候。";
		}
		return complaint.toJson();
	}

	/**
	 * "no=pwd" from the card-password dialog, the card number first as the app writes card pairs
	 * everywhere. The card of a known bill must be one that paid it.
	 */
	private void checkCardPair(String pair, Order order) throws ApiException {
		int eq = pair.indexOf('=');
		String number = eq < 0 ? pair : pair.substring(0, eq).trim();
		String password = eq < 0 ? "" : pair.substring(eq + 1).trim();
		UCard card = store.findCard(number);
		if (card != null && card.password.equals(password) && (order == null || order.cards.contains(card.number))) {
			return;
		}
		throw new ApiException("骏卡卡号或卡密错误");
	}

	/**
	 * UCardClient.submitComplaint with nine arguments: saleType 1 a card complaint (ucardNo and pwd
	 * must match a card), 2 an account complaint (member keys). One pending complaint per card or
	 * account.
	 */
	private Object accountComplaint(ApiRequest request) throws Exception {
		int saleType = request.integer("saleType", 0);
		String subject;
		String kind;
		long memberId = 0;
		if (saleType == 2) {
			Member member = store.checkMember(request);
			subject = member.loginAccount;
			kind = "account";
			memberId = member.accountId;
		} else if (saleType == 1) {
			String number = request.required("ucardNo", "请输入骏卡卡号");
			String password = request.required("pwd", "请输入骏卡卡密");
			UCard card = store.findCard(number);
			if (card == null || !card.password.equals(password)) {
				throw new ApiException("骏卡卡号或卡密错误");
			}
			subject = card.number;
			kind = "ucard";
		} else {
			throw new ApiException("未知的投诉类型");
		}
		request.required("mob", "请输入电话号码!");
		request.required("note", "请输入投诉内容!");
		if (store.findPendingComplaint(kind, subject) != null) {
			throw new ApiException("投诉处理中，请耐心等候");
		}
		Complaint complaint = store.newComplaint(kind, withoutSecrets(request.json));
		complaint.subject = subject;
		complaint.mobile = request.text("mob");
		complaint.memberId = memberId;
		return complaint.toJson();
	}

	/**
	 * A scratched card: {status, realName, mob, ucardNo, pwd, photo (Base64), appeal, note}. The
	 * card number must exist (its password may be unreadable) and the photo must decode.
	 */
	private Object scratchComplaint(ApiRequest request) throws Exception {
		String number = request.required("ucardNo", "请输入骏卡卡号");
		if (store.findCard(number) == null) {
			throw new ApiException("骏卡卡号不存在：" + number);
		}
		String mobile = request.required("mob", "请输入联系电话");
		String photo = request.required("photo", "请拍摄或选择卡片照片");
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(photo.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new ApiException("照片数据无法识别");
		}
		if (bytes.length == 0) {
			throw new ApiException("照片数据为空");
		}
		if (store.findPendingComplaint("scratch", number) != null) {
			throw new ApiException("投诉处理中，请耐心等候");
		}
		JSONObject params = withoutSecrets(request.json);
		params.put("photoBytes", bytes.length);
		Complaint complaint = store.newComplaint("scratch", params);
		complaint.subject = number;
		complaint.mobile = mobile;
		return complaint.toJson();
	}

	/**
	 * {mob, tradeBillNo?, billNo (the complaint's)} -> the complaint's state.
	 */
	private Object complaintResult(ApiRequest request) throws Exception {
		String billNo = request.required("billNo", "缺少投诉单号");
		Complaint complaint = store.findComplaint(billNo);
		if (complaint == null) {
			throw new ApiException("没有找到该投诉：" + billNo);
		}
		String mobile = request.text("mob");
		if (mobile.length() > 0 && complaint.mobile.length() > 0 && !mobile.equals(complaint.mobile)) {
			throw new ApiException("联系电话与投诉记录不符");
		}
		String tradeBillNo = request.text("tradeBillNo");
		if (tradeBillNo.length() > 0 && !tradeBillNo.equals(complaint.tradeBillNo)) {
			throw new ApiException("单据与投诉记录不符");
		}
		return complaint.toJson();
	}

	/**
	 * {content, title, contact, type, typeName} -> {id}.
	 */
	private Object suggestion(ApiRequest request) throws Exception {
		String content = request.required("content", "请输入您的意见或建议");
		JSONObject row = new JSONObject();
		row.put("content", content);
		row.put("title", request.text("title"));
		row.put("contact", request.text("contact"));
		row.put("type", request.integer("type", 0));
		row.put("typeName", request.text("typeName"));
		row.put("time", Texts.time(System.currentTimeMillis()));
		int id = store.addSuggestion(row);
		JSONObject data = new JSONObject();
		data.put("id", id);
		request.setMessage("感谢您的宝贵意见");
		return data;
	}

	private static JSONObject withoutSecrets(JSONObject json) throws Exception {
		JSONObject copy = new JSONObject(json.toString());
		copy.remove("pwd");
		copy.remove("photo");
		copy.remove("ticket");
		return copy;
	}
}

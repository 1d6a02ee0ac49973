/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the member actions (register, login, member info, passwords, history,
 * awards, offer walls).
 */
package com.calnolor.ucard.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountArea implements ApiArea {
	private final Store store;

	public AccountArea(Store store) {
		this.store = store;
	}

	public String[] getActions() {
		return new String[] { "register", "login", "memberInfo", "modifyMemberInfo", "modifyPassword",
				"tradeHistory", "awardRecords", "withdrawAward", "offerList" };
	}

	public Object handle(String action, ApiRequest request) throws Exception {
		if ("register".equals(action)) {
			return register(request);
		} else if ("login".equals(action)) {
			return login(request);
		} else if ("memberInfo".equals(action)) {
			return store.checkMember(request).toJson();
		} else if ("modifyMemberInfo".equals(action)) {
			return modifyMemberInfo(request);
		} else if ("modifyPassword".equals(action)) {
			return modifyPassword(request);
		} else if ("tradeHistory".equals(action)) {
			return tradeHistory(request);
		} else if ("awardRecords".equals(action)) {
			return awardRecords(request);
		} else if ("withdrawAward".equals(action)) {
			return withdrawAward(request);
		} else if ("offerList".equals(action)) {
			return offerList(request);
		}
		throw new ApiException("未知请求");
	}

	/**
	 * {loginAccount, loginPwd, tradePwd, phoneNo} (RegistActivity) -> {accountID, loginAccount}.
	 */
	private Object register(ApiRequest request) throws Exception {
		JSONObject rules = store.catalog.getNewMember();
		int minAccount = rules.optInt("minAccountLength", 4);
		int minPassword = rules.optInt("minPasswordLength", 6);
		String account = request.required("loginAccount", "请填写账号信息!");
		if (account.length() < minAccount) {
			throw new ApiException("账号不能少于" + minAccount + "位!");
		}
		if (!account.matches("[A-Za-z0-9_@.\\-]+")) {
			throw new ApiException("账号只能包含字母、数字和_@.-");
		}
		if (store.findMember(account) != null) {
			throw new ApiException("该账号已被注册，请换一个账号");
		}
		String password = request.required("loginPwd", "请设置登陆密码!");
		if (password.length() < minPassword) {
			throw new ApiException("登陆密码不能少于" + minPassword + "位!");
		}
		String tradePassword = request.required("tradePwd", "请设置交易密码!");
		if (tradePassword.length() < minPassword) {
			throw new ApiException("交易密码不能少于" + minPassword + "位!");
		}
		if (password.equals(tradePassword)) {
			throw new ApiException("登录密码和交易密码不能相同!");
		}
		String phone = request.required("phoneNo", "请填写电话号码!");
		Member member = store.addMember(account, password, tradePassword, phone);
		JSONObject data = new JSONObject();
		data.put("accountID", member.accountId);
		data.put("loginAccount", member.loginAccount);
		request.setMessage("注册成功");
		return data;
	}

	/**
	 * {loginAccount, loginPwd, dyn?} -> the member with a fresh ticket.
	 */
	private Object login(ApiRequest request) throws Exception {
		String account = request.required("loginAccount", "会员账号不能为空!");
		String password = request.required("loginPwd", "登录密码不能为空!");
		Member member = store.findMember(account);
		if (member == null || !member.loginPassword.equals(password)) {
			throw new ApiException("用户名或密码错误");
		}
		member.ticket = Store.newTicket();
		return member.toJson();
	}

	/**
	 * {realName, addr, mob, member keys} -> the member.
	 */
	private Object modifyMemberInfo(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		if (request.json.has("realName")) {
			member.realName = request.text("realName");
		}
		if (request.json.has("addr")) {
			member.address = request.text("addr");
		}
		if (request.json.has("mob")) {
			member.mobile = request.text("mob");
		}
		request.setMessage("会员信息修改成功");
		return member.toJson();
	}

	/**
	 * {mode 0 login / 1 trade, oldPwd, newPwd, member keys}.
	 */
	private Object modifyPassword(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		int mode = request.integer("mode", -1);
		if (mode != 0 && mode != 1) {
			throw new ApiException("未知的密码类型");
		}
		String oldPassword = request.required("oldPwd", "请输入原密码");
		String newPassword = request.required("newPwd", "请输入新密码");
		int minPassword = store.catalog.getNewMember().optInt("minPasswordLength", 6);
		String current = mode == 0 ? member.loginPassword : member.tradePassword;
		String other = mode == 0 ? member.tradePassword : member.loginPassword;
		if (!current.equals(oldPassword)) {
			throw new ApiException("原密码错误");
		}
		if (newPassword.length() < minPassword) {
			throw new ApiException("新密码不能少于" + minPassword + "位");
		}
		if (newPassword.equals(other)) {
			throw new ApiException("登录密码和交易密码不能相同!");
		}
		if (mode == 0) {
			member.loginPassword = newPassword;
		} else {
			member.tradePassword = newPassword;
		}
		request.setMessage(mode == 0 ? "登录密码修改成功" : "交易密码修改成功");
		return null;
	}

	/**
	 * {beginDate yyyy-MM-dd, member keys} -> {id, count, items} of the member's own trades since
	 * that day, newest first.
	 */
	private Object tradeHistory(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		String begin = request.text("beginDate");
		long since = 0;
		if (begin.length() > 0) {
			since = Texts.parseDate(begin);
			if (since < 0) {
				throw new ApiException("日期格式错误：" + begin);
			}
		}
		JSONArray items = new JSONArray();
		for (int i = member.trades.size() - 1; i >= 0; i--) {
			MemberTrade trade = member.trades.get(i);
			if (trade.time >= since) {
				items.put(trade.toJson());
			}
		}
		JSONObject data = new JSONObject();
		data.put("id", member.accountId);
		data.put("count", items.length());
		data.put("items", items);
		return data;
	}

	private Object awardRecords(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < member.awards.size(); i++) {
			rows.put(member.awards.get(i).toJson());
		}
		return rows;
	}

	/**
	 * {id, member keys}: a row of the member's own that waits to be taken (status 0) becomes taken
	 * (2), and its J points go to the member.
	 */
	private Object withdrawAward(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		long id = request.longValue("id", -1);
		AwardRecord award = null;
		for (int i = 0; i < member.awards.size(); i++) {
			if (member.awards.get(i).id == id) {
				award = member.awards.get(i);
			}
		}
		if (award == null) {
			throw new ApiException("没有找到该奖励记录");
		}
		if (award.status == 2) {
			throw new ApiException("该奖励已经领取过了");
		}
		if (award.status != 0) {
			throw new ApiException("该奖励不能领取");
		}
		award.status = 2;
		member.jpoint += award.jpoint;
		store.addTrade(member, 0, 9, "AW" + award.id, award.jpoint, Texts.money(award.jpoint / 100.0) + "元",
				"领取奖励 " + award.jpoint + " J点");
		JSONObject data = award.toJson();
		data.put("accountJPoint", member.jpoint);
		request.setMessage("领取成功，获得 " + award.jpoint + " J点");
		return data;
	}

	/**
	 * The member's offer walls: [{count, price = the wall's type, amount}].
	 */
	private Object offerList(ApiRequest request) throws Exception {
		store.checkMember(request);
		JSONArray walls = store.catalog.getOfferWalls();
		JSONArray rows = new JSONArray();
		for (int i = 0; i < walls.length(); i++) {
			JSONObject wall = walls.optJSONObject(i);
			JSONObject row = new JSONObject();
			row.put("count", wall.optInt("count"));
			row.put("price", wall.optInt("type"));
			row.put("amount", wall.optInt("amount"));
			rows.put(row);
		}
		return rows;
	}
}

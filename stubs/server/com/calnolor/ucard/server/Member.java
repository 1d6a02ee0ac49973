/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: one registered member, kept in memory.
 */
package com.calnolor.ucard.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Member {
	public long accountId;
	public String loginAccount;
	public String loginPassword;
	public String tradePassword;
	/** The session ticket of the latest login; null until the first login. */
	public String ticket;
	public String realName = "";
	public String address = "";
	public String company = "";
	public String birth = "";
	public String city = "";
	public String county = "";
	public String email = "";
	public String phone = "";
	public String mobile = "";
	public String qq = "";
	public String province = "";
	public String nickname = "";
	public int sex;
	public int authType;
	public int authStatus;
	public int grade;
	public int reality;
	public int jpoint;
	public int lockedJPoint;
	public int amount;
	public long created;
	public List<AwardRecord> awards = new ArrayList<AwardRecord>();
	public List<MemberTrade> trades = new ArrayList<MemberTrade>();

	public int getUsableJPoint() {
		return jpoint - lockedJPoint;
	}

	/**
	 * The member in the keys MemberInfo.parse reads; every required key is present.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("accountID", accountId);
		json.put("loginAccount", loginAccount);
		json.put("ticket", ticket == null ? "" : ticket);
		json.put("realName", realName);
		json.put("grade", grade);
		json.put("reality", reality);
		json.put("canUsedJPoint", getUsableJPoint());
		json.put("accountJPoint", jpoint);
		json.put("canUsedAmt", amount);
		json.put("accountAmt", amount);
		json.put("addr", address);
		json.put("co", company);
		json.put("birth", birth);
		json.put("city", city);
		json.put("county", county);
		json.put("email", email);
		json.put("phone", phone);
		json.put("mob", mobile);
		json.put("at", authType);
		json.put("st", authStatus);
		json.put("sex", sex);
		json.put("qq", qq);
		json.put("prov", province);
		json.put("nick", nickname.length() > 0 ? nickname : loginAccount);
		return json;
	}
}

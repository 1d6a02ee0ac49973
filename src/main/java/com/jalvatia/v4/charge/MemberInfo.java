/*
 * Reads a member account record from JSON text into private fields: account id, login account,
 * ticket, grade, point and amount balances, and contact and profile data. toJson writes the same
 * keys back out and backs toString. parse is the only place that assigns the fields; there are no
 * setters, and the getters expose only a subset of the fields.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import org.json.JSONObject;

import com.jalvatia.v4.network.ExceptionLog;

public final class MemberInfo {
	private long accountId;
	private int sex;
	private int authType;
	private int authStatus;
	private int grade;
	private int reality;
	private int accountJPoint;
	private int canUsedJPoint;
	private int accountAmt;
	private int canUsedAmt;
	private String loginAccount;
	private String ticket;
	private String realName;
	private String addr;
	private String company;
	private String birth;
	private String city;
	private String county;
	private String email;
	private String phone;
	private String mobile;
	private String qq;
	private String province;
	private String nickname;

	/**
	 * Returns null and logs the error on any failure. Fields read with json.getInt or getString,
	 * from grade through mob, are required: one missing key fails the whole parse. at, st and sex
	 * default to 0.
	 */
	public static MemberInfo parse(String jsonText) {
		MemberInfo info = null;

		try {
			info = new MemberInfo();
			JSONObject json = new JSONObject(jsonText);
			// accountID is read as a long through JsonUtil, as are the three string fields after
			// it, rather than through the throwing json getters used from grade onward.
			info.accountId = JsonUtil.getLongOrZero(json, "accountID");// 会员账户ID
			info.loginAccount = JsonUtil.getStringOrNull(json, "loginAccount");// 登录帐号
			info.ticket = JsonUtil.getStringOrNull(json, "ticket");// ucard token
			info.realName = JsonUtil.getStringOrNull(json, "realName");// 真实姓名
			info.grade = json.getInt("grade");// 会员级别
			info.reality = json.getInt("reality");// 是否实名认证
			info.canUsedJPoint = json.getInt("canUsedJPoint");// 可用J币
			info.accountJPoint = json.getInt("accountJPoint");// 帐户余额J币
			info.canUsedAmt = json.getInt("canUsedAmt");// 可用游戏币
			info.accountAmt = json.getInt("accountAmt");// 帐户余额游戏币
			info.addr = json.getString("addr");// 会员所在地址
			// Several JSON keys are abbreviated and differ from the field names: "co" is company
			// and "mob" is mobile, and further down "at", "st", "prov" and "nick" are authType,
			// authStatus, province and nickname. toJson must use the same keys.
			info.company = json.getString("co");// 会员所在公司
			info.birth = json.getString("birth");// 会员出生年月日
			info.city = json.getString("city");
			info.county = json.getString("county");
			info.email = json.getString("email");
			info.phone = json.getString("phone");// 会员电话
			info.mobile = json.getString("mob");// 会员手机
			info.authType = JsonUtil.getIntOrDefault(json, "at", 0); // 认证类型
			info.authStatus = JsonUtil.getIntOrDefault(json, "st", 0); // 认证状态
			info.sex = JsonUtil.getIntOrDefault(json, "sex", 0); // 性别
			info.qq = JsonUtil.getStringOrNull(json, "qq"); // 会员QQ
			info.province = JsonUtil.getStringOrNull(json, "prov"); // 会员所在省份
			info.nickname = JsonUtil.getStringOrNull(json, "nick"); // 会员昵称
		} catch (Exception e) {
			Log.e("Parse MemberInfo", ExceptionLog.stackTraceToString(e));
			info = null;
		}

		return info;
	}

	/**
	 * Writes every field under the key that parse reads it from, so the resulting text has the
	 * layout parse expects. Returns null after logging if any put fails.
	 */
	private JSONObject toJson() {
		JSONObject json = null;

		try {
			json = new JSONObject();
			json.put("accountID", accountId);
			json.put("loginAccount", loginAccount);
			json.put("realName", realName);
			json.put("ticket", ticket);
			json.put("grade", grade);
			json.put("reality", reality);
			json.put("accountAmt", accountAmt);
			json.put("canUsedAmt", canUsedAmt);
			json.put("accountJPoint", accountJPoint);
			json.put("canUsedJPoint", canUsedJPoint);
			json.put("addr", addr);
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
			json.put("nick", nickname);
		} catch (Exception e) {
			Log.e("MemberInfo.getJson", ExceptionLog.stackTraceToString(e));
			json = null;
		}

		return json;
	}

	/**
	 * @return the accountId
	 */
	public final long getAccountId() {
		return accountId;
	}

	/**
	 * @return the loginAccount
	 */
	public final String getLoginAccount() {
		return loginAccount;
	}

	/**
	 * @return the company
	 */
	public final String getCompany() {
		return company;
	}

	public final String getAddr() {
		return addr;
	}

	/**
	 * @return the mobile
	 */
	public final String getMobile() {
		return mobile;
	}

	/**
	 * @return 真实名字
	 */
	public final String getRealName() {
		return realName;
	}

	/**
	 * @return 口令
	 */
	public final String getTicket() {
		return ticket;
	}

	/**
	 * @return 可用点数
	 */
	public final int getCanUsedJPoint() {
		return canUsedJPoint;
	}

	/**
	 * To String
	 */
	@Override
	public final String toString() {
		// Relies on toJson returning an object; the text is the JSON form of all fields, ticket
		// included.
		return toJson().toString();
	}
}

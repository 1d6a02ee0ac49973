/*
 * A mutable bean with one getter and one setter per field, and no checks anywhere. A new record
 * holds 0 in its int fields and null in its strings until they are set.
 */
package com.jalvatia.v4.model;

/**
 * One recorded order as the history lists show it.
 */
public final class BillRecord {
	/**
	 * These int codes are stored exactly as given. Nothing here checks their range or gives them a
	 * meaning.
	 */
	private int payType;
	private int useType;
	private int saleType;
	private int status;
	/**
	 * Account, region, server and role are plain text. Null is allowed and stays null.
	 */
	private String account;
	private String region;
	private String server;
	private String role;
	/**
	 * Time and value are kept as text, so sorting by date or summing amounts needs parsing by the
	 * caller.
	 */
	private String time;
	private String type;
	private String payAccount;
	private String billNo;
	private String value;

	public final int getPayType() {
		return payType;
	}

	public final void setPayType(int payType) {
		this.payType = payType;
	}

	public final int getUseType() {
		return useType;
	}

	public final void setUseType(int useType) {
		this.useType = useType;
	}

	public final int getSaleType() {
		return saleType;
	}

	public final void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getServer() {
		return server;
	}

	public final void setServer(String server) {
		this.server = server;
	}

	public final String getRole() {
		return role;
	}

	public final void setRole(String role) {
		this.role = role;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getPayAccount() {
		return payAccount;
	}

	public final void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public final String getBillNo() {
		return billNo;
	}

	public final void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}

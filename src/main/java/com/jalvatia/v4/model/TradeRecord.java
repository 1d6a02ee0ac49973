/*
 * A bean of eight text fields, each with a getter and setter that store the value unchanged. All
 * fields start null.
 */
package com.jalvatia.v4.model;

/**
 * One trade made with a UCard, as the card query lists it.
 */
public final class TradeRecord {
	/**
	 * Every field is kept as text, including the time, status and point amount, so comparing or
	 * adding them needs parsing by the caller.
	 */
	private String billTime;
	private String tradeBillNo;
	private String productName;
	private String tradeType;
	private String tradeJPoint;
	private String account;
	private String provinceName;
	private String billStatus;

	public final String getBillTime() {
		return billTime;
	}

	public final void setBillTime(String billTime) {
		this.billTime = billTime;
	}

	public final String getTradeBillNo() {
		return tradeBillNo;
	}

	public final void setTradeBillNo(String tradeBillNo) {
		this.tradeBillNo = tradeBillNo;
	}

	public final String getProductName() {
		return productName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getTradeType() {
		return tradeType;
	}

	public final void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public final String getTradeJPoint() {
		return tradeJPoint;
	}

	public final void setTradeJPoint(String tradeJPoint) {
		this.tradeJPoint = tradeJPoint;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getProvinceName() {
		return provinceName;
	}

	public final void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public final String getBillStatus() {
		return billStatus;
	}

	public final void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}
}

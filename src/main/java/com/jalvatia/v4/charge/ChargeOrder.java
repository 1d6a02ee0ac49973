package com.jalvatia.v4.charge;

/**
 * Plain holder for a charge request. No checks are made, so amount and quantity accept any int,
 * including zero or negative values.
 */
public final class ChargeOrder {
	private int type;
	private String orderId;
	private String gameId;
	private int amount;// 充值金额
	private int quantity;// 充值数量
	private String params;// 充值参数
	private String productCode;// 产品代码
	private String extra;

	/**
	 * @return the orderId
	 */
	public final String getOrderId() {
		return orderId;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the gameId
	 */
	public final String getGameId() {
		return gameId;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public final void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * @param gameId
	 *            the gameId to set
	 */
	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * @return the params
	 */
	public final String getParams() {
		return params;
	}

	/**
	 * @param quantity
	 *            the quantity to set
	 */
	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public final void setParams(String params) {
		this.params = params;
	}

	/**
	 * @return the amount
	 */
	public final int getAmount() {
		return amount;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the quantity
	 */
	public final int getQuantity() {
		return quantity;
	}

	/**
	 * @param productCode
	 *            the productCode to set
	 */
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * @return the extra
	 */
	public final String getExtra() {
		return extra;
	}

	/**
	 * @return the productCode
	 */
	public final String getProductCode() {
		return productCode;
	}
}

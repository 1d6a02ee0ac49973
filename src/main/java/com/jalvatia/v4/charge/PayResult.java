package com.jalvatia.v4.charge;

public final class PayResult {
	/**
	 * 交易订单号
	 */
	private String orderId;
	/**
	 * 支付渠道
	 */
	private String channel;
	/**
	 * 支付通知地址
	 */
	private String notifyUrl;
	/**
	 * 支付订单凭证
	 */
	private String token;
	/**
	 * 支付返回
	 */
	private String response;
	/**
	 * 错误结果
	 */
	private String message;
	private int resultCode;

	/**
	 * Reads a value from text of the form "key=value|key=value". It takes what follows the first
	 * "key=" up to the next '|' or the end. Example: "result=0|pay_amt=100" gives "0" for result
	 * and "100" for pay_amt. Returns null if response is null or the key is absent. Matching is by
	 * substring, so "xresult=" would also match "result".
	 */
	private String findParam(String key) {
		String value = null;

		if (response != null) {
			String key2 = key + "=";
			int idx1 = response.indexOf(key2);
			if (idx1 >= 0) {
				int idx2 = response.indexOf('|', idx1);
				if (idx2 >= 0) {
					value = response.substring(idx1 + key2.length(), idx2);
				} else {
					value = response.substring(idx1 + key2.length());
				}
			}
		}

		return value;
	}

	public final String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @param notifyUrl
	 *            the notifyUrl to set
	 */
	public final void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * @return the channel
	 */
	public final String getChannel() {
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public final void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the orderId
	 */
	public final String getOrderId() {
		return orderId;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * 获得支付结果，无法解析时为-1
	 * 
	 * @return 支付结果
	 */
	public final int getResult() {
		// -1 covers both a missing result and a non-numeric one.
		int value = -1;

		try {
			value = Integer.parseInt(this.findParam("result"));
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * 获得支付金额
	 * 
	 * @return 支付金额
	 */
	public final String getPayAmount() {
		return this.findParam("pay_amt");
	}
}

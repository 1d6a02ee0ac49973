package com.jalvatia.v4.charge;

/**
 * Mutable holder. Nothing here relates retryCount to maxRetry; callers compare them.
 */
public final class ChargeState {
	/**
	 * 充值状态
	 */
	private int state;
	/**
	 * 失败错误
	 */
	private String message;
	/**
	 * 已重试次数
	 */
	private int retryCount;
	/**
	 * 最大重试次数
	 */
	private int maxRetry;

	/**
	 * @return the state
	 */
	public final int getState() {
		return state;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the retryCount
	 */
	public final int getRetryCount() {
		return retryCount;
	}

	/**
	 * 设置当前重试次数
	 * 
	 * @param retryCount
	 *            重试次数
	 */
	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @return the maxRetry
	 */
	public final int getMaxRetry() {
		return maxRetry;
	}

	/**
	 * 设置最大重试次数
	 * 
	 * @param maxRetry
	 *            最大重试次数
	 */
	public final void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	/**
	 * 获得错误信息
	 * 
	 * @return 错误信息
	 */
	public final String getMessage() {
		return message;
	}
}

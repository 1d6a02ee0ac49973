package com.ralvatro.offer.sdk.widget;

/**
 * Messages the offer lists hand to the app's handler when a reply can't be used.
 */
public final class WidgetStrings {
	/**
	 * Handed over when the offer wall's reply cannot be used.
	 */
	public static final String defaultErrorMessage = "获取积分墙数据失败！";
	/**
	 * Handed over when the deep-task reply cannot be used.
	 */
	public static final String dataErrorMessage = "获取深度任务数据失败！";

	private WidgetStrings() {
	}
}

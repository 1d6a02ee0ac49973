package com.ralvatro.offer.sdk.widget;

/**
 * Callbacks from the splash flow; stateType values are listed per method, and data is a
 * user-facing message.
 */
public interface TailNotifier {

	/**
	 * @param stateType
	 *            0:预加载成功 1:预加载失败
	 * @param data
	 *            stateType为0时表预加载成功提示, stateType为1时表预加载失败提示
	 */
	public void getTailData(int stateType, String data);

	/**
	 * @param stateType
	 *            0:展示成功 1:展示失败 2:获取中
	 * @param data
	 *            stateType为0时表展示成功提示, stateType为1时表展示失败提示
	 */
	public void showTailData(int stateType, String data);

	/**
	 * Called when the shown splash dialog is dismissed, whether by countdown or otherwise.
	 */
	public void closeTail();
}

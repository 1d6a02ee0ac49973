/*
 * Public entry point for the splash ad. A single shared instance holds a context and notifier that
 * every getInstance call replaces; loadTailData uses them to preload and showTail to display.
 */
package com.ralvatro.offer.tail;

import android.content.Context;

import com.ralvatro.offer.sdk.YjfSDK;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.widget.TailNotifier;

/**
 * 开屏广告位相关接口
 */
public class TailSDK {
	private static TailSDK instance = null;
	private TailSDK() {}
	
	Context mContext;
	TailNotifier mTailNotifier;
	
	/**
	 * Passing a null notifier clears the one set by an earlier call.
	 */
	public static TailSDK getInstance(Context context, TailNotifier tailNotifier) {
		if (instance == null) {
			instance = new TailSDK();
		}
		
		instance.mContext = context;
		instance.mTailNotifier = tailNotifier;
		return instance;
	}
	
	/**
	 * 预加载开屏广告信息,为广告展示做准备
	 * @param showMode 展示模式
	 */
	public void loadTailData(int showMode) {
		// 检查网络状态
		if(!DeviceUtil.isNetworkAvailable(mContext)) {
			if (mTailNotifier != null) {
				mTailNotifier.getTailData(1, "网络异常，开屏数据预加载失败");
			}
			return;
		}
		
		// 检查设备UUID,若不存在则初始化并加载开屏广告
		if (DeviceUtil.getUuid(mContext) == null || DeviceUtil.getUuid(mContext).equals("")) {
			// Without a UUID, the preload waits for SDK initialization; TailInitCallback then
			// calls preloadTail with this showMode.
			YjfSDK.getInstance(mContext, new TailInitCallback(this, showMode)).initInstance("", "", "", "");
		} else {
			TailAdHelper.preloadTail(mContext, showMode, mTailNotifier);
		}
	}

	/**
	 * 展示开屏广告
	 * @param showMode 展示模式
	 */
	public void showTail(int showMode) {
		// 检查网络状态
		if(!DeviceUtil.isNetworkAvailable(mContext)) {
			if (mTailNotifier != null) {
				mTailNotifier.showTailData(1, "网络异常，开屏展示失败");
			}
			return;
		}

		TailAdHelper.showTail(mContext, showMode, mTailNotifier);
	}
}

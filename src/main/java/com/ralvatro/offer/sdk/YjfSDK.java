package com.ralvatro.offer.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

/**
 * The offer SDK's start: initInstance registers the device with the offer server, which gives it
 * its uuid and sid and the settings scoreUrl and plaqueShow, all kept in the SDK's preferences.
 * Called on the UI thread it works on a worker thread and answers the notifier on the UI thread;
 * called on a worker thread it works and answers there.
 */
public class YjfSDK {
	private static YjfSDK instance = null;

	private Context context;
	private UpdateScordNotifier notifier;

	private YjfSDK() {
	}

	/**
	 * The SDK for the given context; notifier (may be null) hears the next init's result.
	 */
	public static synchronized YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null) {
			instance = new YjfSDK();
		}
		// Every call replaces the context and notifier, so the next init answers the last caller's
		// notifier.
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/**
	 * Registers the device. Non-empty arguments replace the app id, key, channel and cooperation
	 * info the SDK otherwise sends (the package name and empty values).
	 */
	public void initInstance(String appId, String appKey, String channel, String coopInfo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE).edit();
		// A null argument throws here. Pass "" to keep the saved or default value.
		if (appId.length() > 0) {
			editor.putString("appId", appId);
		}
		if (appKey.length() > 0) {
			editor.putString("aik", appKey);
		}
		if (channel.length() > 0) {
			editor.putString("channel", channel);
		}
		// Committed synchronously, before the init thread starts.
		editor.commit();
		// coopInfo is kept only in memory and is lost when the process ends.
		if (coopInfo.length() > 0) {
			SdkConfig.coopInfo = coopInfo;
		}
		// new Handler() binds to the main looper here, so the answer comes back on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new YjfInitTask(context, notifier, new Handler())).start();
		} else {
			// Off the UI thread the init runs inline, and the caller blocks until the reply.
			new YjfInitTask(context, notifier, null).run();
		}
	}

	/**
	 * Tells the offer server the app's offer screen was closed.
	 */
	public void recordAppClose() {
		new Thread(new AppCloseTask(context)).start();
	}
}

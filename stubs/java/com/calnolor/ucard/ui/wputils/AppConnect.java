// Stand-in for the Waps offer wall SDK (AppConnect), which can't be had: showing the offers
// opens a dialog that says so; close does nothing.
package com.calnolor.ucard.ui.wputils;

import android.app.AlertDialog;
import android.content.Context;

public class AppConnect {
	private static AppConnect instance = null;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showOffers(Context context, String userId) {
		new AlertDialog.Builder(context).setTitle("万普积分墙").setMessage("万普积分墙暂不可用")
				.setPositiveButton("确定", null).show();
	}

	public void close() {
	}
}

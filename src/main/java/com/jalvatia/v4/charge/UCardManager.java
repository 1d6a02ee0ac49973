/*
 * Holds the charge client's in-memory state: the QQ, game and phone charge lists, recent games,
 * login data and server hosts. Nothing is read at construction; loadAutoCheck, loadLastServerHost
 * and saveRecentGames each read or write one shared-preferences value only when called.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

/**
 * context must be set before any load or save call. All values live in the "Calnolor_UCard_DATA"
 * preferences file.
 */
public final class UCardManager {
	public QqChargeList qqChargeList = null;
	public GameChargeList gameChargeList = null;
	public PhoneChargeList phoneChargeList = null;
	public RecentGameList recentGames = new RecentGameList();

	public Context context = null;

	private String loginAccount = "";
	private String ticket = "";
	private String deviceId = "";
	private boolean chargeStarted = false;
	private boolean listLoaded = false;
	private boolean autoCheck = false;

	private String defaultServerHost = "";
	private String lastServerHost = "";

	public UCardManager() {
	}

	public final void loadAutoCheck() {
		SharedPreferences preferences = context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE);
		// The value is stored as an int; when the key is absent, the default 1 makes autoCheck
		// true.
		this.autoCheck = preferences.getInt("AutoCheck", 1) != 0;
	}

	public final void loadLastServerHost() {
		SharedPreferences preferences = context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE);
		// Falls back to "" when no host was saved.
		this.lastServerHost = preferences.getString("LastServerHost", "");
	}

	public final String getLastServerHost() {
		return lastServerHost;
	}

	public final void saveRecentGames() {
		SharedPreferences preferences = this.context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		try {
			if (this.recentGames != null) {
				// The list is stored as its toString text under "recentgames"; commit still runs
				// if this throws, writing no new value, and it blocks until the write is done.
				editor.putString("recentgames", this.recentGames.toString());
			}
		} catch (Exception e) {
			Log.e("SaveRecentGameList", ExceptionLog.stackTraceToString(e));
		}

		editor.commit();
	}
}

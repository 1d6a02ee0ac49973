/*
 * Background thread that fetches the game charge list through UCardClient. A result with items is
 * cached in the shared UCardManager and saved in the config table under games/common. The result
 * is then published on client.gameList.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.util.ArrayList;

final class GameListLoader extends Thread {

	final UCardClient client;
	private final Context context;
	private final boolean refresh;

	GameListLoader(UCardClient client, Context context, boolean refresh) {
		this.client = client;
		this.context = context;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		GameChargeList server = null;
		try {
			server = client.loadGameList(context, refresh);
			if (server != null) {
				UCardManager cache = client.cache;
				// 有数据时更新缓存并保存；版本相同而没有数据时沿用缓存
				if (server != null && server.getCount() > 0) {
					ArrayList<GameListItem> list = server.getItems();
					if (list != null && list.size() > 0) {
						cache.gameChargeList = server;
						new GameDataStore(cache.context).saveConfig("games",
								"common", server.getMd5(), server.toString());
					}
				} else if (server != null && cache.gameChargeList != null
						&& server.getMd5().equals(cache.gameChargeList.getMd5())) {
					if (server.getCount() == 0) {
						server.copyFrom(cache.gameChargeList);
					}
				} else {
					GameChargeList cached = cache.gameChargeList;
				}
			}
		} catch (Exception e) {
			Log.e("startGetGameList", ExceptionLog.stackTraceToString(e));
		}

		// Assigned after the try block, so a list that was loaded before a later exception is
		// still published.
		if (server != null)
			client.gameList = server;
	}
}

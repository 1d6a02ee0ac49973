/*
 * Background thread that loads the QQ charge list through UCardClient. A list that has items is
 * stored in the shared UCardManager and under games/qq in the config table. The result is then
 * published on client.qqList.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.util.List;

final class QqListLoader extends Thread {
	final UCardClient client;
	private final Context context;
	private final boolean refresh;

	QqListLoader(UCardClient client, Context context, boolean refresh) {
		this.client = client;
		this.context = context;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		QqChargeList server = null;
		try {
			server = client.loadQqList(context, refresh);
			if (server != null) {
				UCardManager cache = client.cache;
				// 有数据时更新缓存并保存；版本相同而没有数据时沿用缓存
				if (server != null && server.getItems().size() > 0) {
					List<QqChargeItem> list = server.getItems();
					if (list != null && list.size() > 0) {
						cache.qqChargeList = server;
						new GameDataStore(cache.context).saveConfig("games",
								"qq", server.getMd5(), server.toString());
					}
				} else if (server != null && cache.qqChargeList != null
						&& server.getMd5().equals(cache.qqChargeList.getMd5())) {
					if (server.getItems().size() == 0) {
						server.copyFrom(cache.qqChargeList);
					}
				} else {
					QqChargeList cached = cache.qqChargeList;
				}
			}
		} catch (Exception e) {
			Log.e("mGetQQListThread", ExceptionLog.stackTraceToString(e));
		}

		if (server != null)
			client.qqList = server;
	}
}

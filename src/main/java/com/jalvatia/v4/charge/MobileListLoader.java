/*
 * Background thread that loads the mobile phone charge list through UCardClient. A list with
 * non-empty prices text is kept in the shared UCardManager and saved under games/mobile. The
 * result is then published on client.mobileList.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

final class MobileListLoader extends Thread {

	final UCardClient client;
	private final Context context;
	private final boolean refresh;
	
	MobileListLoader(UCardClient client, Context context, boolean refresh) {
		this.client = client;
		this.context = context;
		this.refresh = refresh;
	}
	
	@Override
	public final void run() {
		PhoneChargeList server = null;
		try
		{
			server = client.loadMobileList(context, refresh);
			if (server != null) {
				UCardManager cache = client.cache;
				// 有数据时更新缓存并保存；版本相同而没有数据时沿用缓存
				if (server != null && server.getPrices() != null && server.getPrices().length() > 0) {
					String data = server.getPrices();
					if (data != null && data.length() > 0) {
						cache.phoneChargeList = server;
						new GameDataStore(cache.context).saveConfig("games",
								"mobile", server.getMd5(), server.toString());
					}
				} else if (server != null && cache.phoneChargeList != null
						&& server.getMd5().equals(cache.phoneChargeList.getMd5())) {
					String data = server.getPrices();
					if (data == null || data.length() == 0) {
						server.copyFrom(cache.phoneChargeList);
					}
				} else {
					PhoneChargeList cached = cache.phoneChargeList;
				}
			}
		}
		catch(Exception e)
		{
			Log.e("startGetGameList", ExceptionLog.stackTraceToString(e));			
		}
		
		// Set outside the try block, so a list loaded before a later exception is still published.
		if (server != null)
			client.mobileList = server;
	}
}

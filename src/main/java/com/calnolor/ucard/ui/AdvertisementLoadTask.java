/*
 * Loads the activity list through the app context and reports the outcome to the activity's
 * handler. A successful response goes as message 69 with its data, and a failed response or any
 * exception goes as message 70 with a text.
 */
package com.calnolor.ucard.ui;

import android.os.Message;

import com.jalvatia.v4.network.Response;

final class AdvertisementLoadTask implements Runnable {

	 AdvertisementLoadTask(AdvertisementWallActivity activity) {
	        this.activity = activity;
	    }

	    public final void run() {
	        try {

	            Response response = activity.appContext.loadActivityList(activity);
	            if (response.isFailed())
	                activity.handler.sendMessage(Message.obtain(activity.handler, 70, response.getMessage()));
	            else
	                activity.handler.sendMessage(Message.obtain(activity.handler, 69, response.getData()));
	        } catch (Exception e) {
	            String s = e.getMessage();
	             
	            // A missing or empty exception message is replaced by a fixed fallback text, so
	            // code 70 always carries a non-empty string.
	            if (e.getMessage() == null || e.getMessage().length() <= 0)
		               {
	            	 s = "活动列表获取失败";
	               }
	            activity.handler.sendMessage(Message.obtain(activity.handler, 70, s));
	        }
	    }

	    private final AdvertisementWallActivity activity;

}

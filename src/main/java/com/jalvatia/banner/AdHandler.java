package com.jalvatia.banner;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;

/**
 * An ad's handler on the UI thread: replies of AdLoadTask, the JavaScript callback of PointsTask
 * (10003), and the events of its FloatView (page finished, click, close). The ad's own notices
 * (10004 loaded, 10005 shown, 10006 dismissed, 10007 error) have no listener in this app.
 */
class AdHandler extends Handler {
	static final int MSG_LOADED = 10001;
	static final int MSG_FAILED = 10002;
	static final int MSG_JS_CALLBACK = 10003;

	private final BaseAd owner;

	AdHandler(BaseAd owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive after destroy(), queued or still being fetched, are dropped.
		if (owner.mIsDestroyed && (msg.what == MSG_LOADED || msg.what == MSG_FAILED)) {
			return;
		}
		switch (msg.what) {
		case MSG_LOADED:
			ResponseInfo info = (ResponseInfo) msg.obj;
			owner.applyResponse(info);
			owner.loadAdWithWebview(info);
			owner.onRequestReturnSuccess();
			break;
		case MSG_FAILED:
			owner.onRequestReturnError((PBException) msg.obj);
			break;
		case MSG_JS_CALLBACK:
			Bundle data = msg.getData();
			String callback = data.getString("callback");
			if (owner.mView != null && !TextUtils.isEmpty(callback)) {
				owner.mView.loadJavascript("javascript:" + callback + "('"
						+ Uri.encode(data.getString("result")) + "')");
			}
			break;
		case FloatView.MSG_PAGE_FINISHED:
			owner.onPageFinished((String) msg.obj);
			break;
		case FloatView.MSG_CLICK:
			owner.onClick((String) msg.obj, owner.slotId);
			openClick((String) msg.obj);
			break;
		case FloatView.MSG_CLOSE:
			owner.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * An APK is downloaded by the ad client; any other target opens in the ad browser.
	 */
	private void openClick(String url) {
		if (url.endsWith(".apk") && owner.mClient != null) {
			String name = Uri.parse(url).getLastPathSegment();
			owner.mClient.startDownload(name.substring(0, name.length() - 4), url, null, null,
					owner.getAdType(), true);
		} else if (owner.mActivity != null) {
			new BrowserAdView(owner.mActivity, url).show();
		}
	}
}

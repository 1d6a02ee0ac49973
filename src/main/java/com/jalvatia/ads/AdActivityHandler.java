package com.jalvatia.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalvatia.banner.FloatView;

/**
 * The full-screen ad's view events: the page loaded, a click (opened by the browser), the close.
 */
class AdActivityHandler extends Handler {
	private final AdActivity owner;

	AdActivityHandler(AdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FloatView.MSG_PAGE_FINISHED:
			// The page finished loading, and the view is told so.
			owner.floatView.onPageLoaded();
			break;
		case FloatView.MSG_CLICK:
			// msg.obj carries the click's target URL. If no app can view it, startActivity throws
			// ActivityNotFoundException.
			owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
			break;
		case FloatView.MSG_CLOSE:
			owner.finish();
			break;
		default:
			break;
		}
	}
}
